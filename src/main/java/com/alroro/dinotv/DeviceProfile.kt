/*
 * Stores a device mode of auto, phone or tablet in private shared preferences and turns it into
 * the guide activity to open. Phone and tablet force their guide; auto, or any other stored value,
 * falls back to the screen's smallest width. Callers build the intent with guideIntent, check the
 * running screen with isCorrectGuideActivity, and switch with launchCorrectGuide or
 * restartInCorrectGuide.
 */
package com.alroro.dinotv

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Controls whether the guide opens with the tablet guide or the compact guide.
 */
object DeviceProfile {
    const val PREFS = "dino_tv_device_profile"
    const val KEY_DEVICE_MODE = "device_mode"

    const val MODE_AUTO = "auto"
    const val MODE_PHONE = "phone"
    const val MODE_TABLET = "tablet"

    /**
     * A missing key reads as auto.
     */
    fun configuredMode(context: Context): String {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_DEVICE_MODE, MODE_AUTO) ?: MODE_AUTO
    }

    fun setConfiguredMode(context: Context, mode: String) {
        // Any other string throws IllegalArgumentException before anything is written.
        require(mode in setOf(MODE_AUTO, MODE_PHONE, MODE_TABLET))
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_DEVICE_MODE, mode)
            .commit()
    }

    fun resetToAuto(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_DEVICE_MODE, MODE_AUTO)
            .commit()
    }

    /**
     * Smallest width of 600dp or more counts as a tablet; 800 is a tablet, 411 is not.
     */
    fun isPhysicalTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600

    fun shouldUseTabletUi(context: Context): Boolean {
        return when (configuredMode(context)) {
            MODE_PHONE -> false
            MODE_TABLET -> true
            else -> isPhysicalTablet(context)
        }
    }

    fun guideIntent(context: Context): Intent =
        Intent(
            context,
            if (shouldUseTabletUi(context)) TabletGuideActivity::class.java else MobileGuideActivity::class.java
        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    fun isCorrectGuideActivity(activity: Activity): Boolean {
        return if (shouldUseTabletUi(activity)) activity is TabletGuideActivity else activity is MobileGuideActivity
    }

    fun launchCorrectGuide(activity: Activity, finishCurrent: Boolean = true) {
        // SINGLE_TOP added to guideIntent's CLEAR_TOP reuses a matching guide already on top
        // instead of recreating it.
        val intent = guideIntent(activity).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        activity.startActivity(intent)
        if (finishCurrent) activity.finish()
    }

    fun restartInCorrectGuide(activity: Activity) {
        // Clearing the task leaves the chosen guide as its only activity, and the zero transition
        // hides the switch.
        val intent = guideIntent(activity).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
        activity.finish()
    }
}
