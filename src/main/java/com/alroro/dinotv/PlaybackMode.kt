package com.alroro.dinotv

/**
 * Buffer presets read by PlaybackTuning. The two start thresholds must not exceed minBufferMs,
 * and minBufferMs must not exceed maxBufferMs.
 */
enum class PlaybackMode(
    val displayName: String,
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val playbackBufferMs: Int,
    val rebufferMs: Int
) {
    FAST("Fast", 2_000, 15_000, 1_000, 2_000),
    BALANCED("Balanced", 5_000, 30_000, 2_000, 4_000),
    STABLE("Stable", 10_000, 60_000, 3_000, 6_000)
}
