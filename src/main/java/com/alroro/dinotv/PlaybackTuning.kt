/*
 * Saves the chosen PlaybackMode in shared preferences and turns it into an ExoPlayer
 * DefaultLoadControl whose four buffer durations come from that mode. Any missing or unreadable
 * saved value falls back to FAST.
 */
package com.alroro.dinotv

import android.content.Context
import androidx.media3.exoplayer.DefaultLoadControl

object PlaybackTuning {
    private const val PREFS = "dino_tv_playback"
    private const val KEY_MODE = "mode"

    fun getMode(context: Context): PlaybackMode {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // valueOf throws for a saved name that matches no enum constant; runCatching turns that
        // into FAST.
        return runCatching {
            PlaybackMode.valueOf(prefs.getString(KEY_MODE, PlaybackMode.FAST.name) ?: PlaybackMode.FAST.name)
        }.getOrDefault(PlaybackMode.FAST)
    }

    fun setMode(context: Context, mode: PlaybackMode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_MODE, mode.name)
            .apply()
    }

    /**
     * The mode is read on each call, so setMode affects only load controls built after it.
     */
    fun createLoadControl(context: Context): DefaultLoadControl {
        val preset = getMode(context)

        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                preset.minBufferMs,
                preset.maxBufferMs,
                preset.playbackBufferMs,
                preset.rebufferMs
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
    }
}
