/*
 * Keeps the user's ordering of favorite stream ids as one comma-joined string in its own
 * preferences file. normalize reconciles that list with the current favorite set and saves it, and
 * moveUp and moveDown call it before swapping an id with its neighbour.
 */
package com.alroro.dinotv

import android.content.Context

object FavoriteOrderStore {
    private const val PREFS = "dino_tv_favorite_order"
    private const val KEY_ORDER = "order"

    fun get(context: Context): MutableList<Int> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ORDER, "") ?: ""
        // An empty or missing value splits to one blank piece, which toIntOrNull drops, giving an
        // empty list.
        return raw.split(",").mapNotNull { it.toIntOrNull() }.toMutableList()
    }

    fun save(context: Context, ids: List<Int>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_ORDER, ids.joinToString(","))
            .apply()
    }

    fun normalize(context: Context, favoriteIds: Set<Int>): MutableList<Int> {
        // Example: stored "5,3,9" with favorites {3,9,7} keeps [3,9], drops 5, then appends 7 to
        // give [3,9,7]; new ids follow the set's iteration order.
        val current = get(context).filter { favoriteIds.contains(it) }.toMutableList()
        favoriteIds.forEach { id -> if (!current.contains(id)) current.add(id) }
        save(context, current)
        return current
    }

    fun moveUp(context: Context, streamId: Int, favoriteIds: Set<Int>) {
        val order = normalize(context, favoriteIds)
        val index = order.indexOf(streamId)
        if (index > 0) {
            val value = order.removeAt(index)
            order.add(index - 1, value)
            save(context, order)
        }
    }

    fun moveDown(context: Context, streamId: Int, favoriteIds: Set<Int>) {
        val order = normalize(context, favoriteIds)
        val index = order.indexOf(streamId)
        if (index >= 0 && index < order.lastIndex) {
            val value = order.removeAt(index)
            order.add(index + 1, value)
            save(context, order)
        }
    }
}
