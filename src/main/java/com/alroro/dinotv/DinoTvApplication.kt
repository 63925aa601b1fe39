/*
 * On each process start the stored guide mode goes back to auto, so a forced phone or tablet
 * choice never outlives the process.
 */
package com.alroro.dinotv

import android.app.Application

class DinoTvApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DeviceProfile.resetToAuto(this)
    }
}
