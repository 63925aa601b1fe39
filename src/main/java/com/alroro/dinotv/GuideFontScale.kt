/*
 * Maps the saved font_size preference to a text multiplier: 0 gives 0.82, 2 gives 1.28, and
 * anything else gives 1.0.
 */
package com.alroro.dinotv

import android.content.Context

object GuideFontScale {
    fun value(context: Context): Float {
        val prefs = context.getSharedPreferences("dino_tv_ui", Context.MODE_PRIVATE)
        return when (prefs.getInt("font_size", 1)) {
            0 -> 0.82f
            2 -> 1.28f
            else -> 1.0f
        }
    }
}
