/*
 * Converts times and durations into guide pixels at 220 dp per half hour, scaled by density.
 */
package com.alroro.dinotv

import kotlin.math.roundToInt

object GuideTimeScale {
    const val GUIDE_HOURS = 8
    const val CHANNEL_COLUMN_WIDTH_DP = 260
    const val HALF_HOUR_WIDTH_DP = 220
    const val MIN_PROGRAM_WIDTH_DP = 72
    const val MAX_PROGRAM_WIDTH_DP = 1760

    fun roundedHalfHourStart(now: Long = System.currentTimeMillis()): Long {
        val halfHourMs = 30 * 60_000L
        // Example: 3,700,000 ms becomes 3,600,000.
        return now - (now % halfHourMs)
    }

    fun durationWidthPx(durationMs: Long, density: Float): Int {
        // Example: 45 minutes gives 330 dp. Spans over four hours are capped at 1760 dp, and very
        // short spans get 72 dp.
        val safeDurationMs = durationMs.coerceIn(60_000L, GUIDE_HOURS * 60L * 60L * 1000L)
        val dp = ((safeDurationMs / 60_000.0 / 30.0) * HALF_HOUR_WIDTH_DP)
            .roundToInt()
            .coerceIn(MIN_PROGRAM_WIDTH_DP, MAX_PROGRAM_WIDTH_DP)
        return (dp * density).roundToInt()
    }

    fun timeOffsetPx(timestamp: Long, guideStartMs: Long, density: Float): Int {
        // Times before the guide start give 0, and 15 minutes after it gives 110 dp.
        val minutes = (timestamp - guideStartMs).coerceAtLeast(0L) / 60_000.0
        return ((minutes / 30.0) * HALF_HOUR_WIDTH_DP * density).roundToInt()
    }
}
