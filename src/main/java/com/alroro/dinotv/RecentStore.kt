package com.alroro.dinotv

import android.content.Context

/**
 * Played channels, most recent first, each id once.
 */
object RecentStore {
    private const val PREFS = "dino_tv_recent"
    private const val KEY_IDS = "ids"

    fun ids(context: Context): List<Int> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_IDS, "") ?: ""
        return raw.split(",").mapNotNull { it.toIntOrNull() }
    }

    fun add(context: Context, streamId: Int) {
        // A channel played again moves to the front instead of being listed twice.
        val updated = listOf(streamId) + ids(context).filter { it != streamId }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_IDS, updated.joinToString(","))
            .apply()
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_IDS).apply()
    }
}
