/*
 * Stores the favorite stream ids as a string set in preferences. Every call rereads that set, so
 * toggle reads, flips one id and writes the whole set back.
 */
package com.alroro.dinotv

import android.content.Context

object FavoritesStore {
    private const val PREFS = "dino_tv_favorites"
    private const val KEY = "ids"

    fun ids(context: Context): Set<Int> {
        val stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getStringSet(KEY, emptySet()) ?: emptySet()
        // Entries that aren't integers are skipped rather than failing the read.
        return stored.mapNotNull { it.toIntOrNull() }.toSet()
    }

    fun isFavorite(context: Context, streamId: Int): Boolean = ids(context).contains(streamId)

    fun setIds(context: Context, streamIds: Set<Int>) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putStringSet(KEY, streamIds.map { it.toString() }.toSet()).apply()
    }

    fun toggle(context: Context, streamId: Int): Boolean {
        // A copy is changed and a new set is written, leaving the set returned by getStringSet
        // unchanged.
        val current = ids(context).toMutableSet()
        val nowFavorite = if (current.contains(streamId)) {
            current.remove(streamId)
            false
        } else {
            current.add(streamId)
            true
        }

        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putStringSet(KEY, current.map { it.toString() }.toSet()).apply()
        return nowFavorite
    }
}
