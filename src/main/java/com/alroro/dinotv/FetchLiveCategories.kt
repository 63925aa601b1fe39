/*
 * Fetches live categories through ApiClient, returning an empty list on any exception.
 */
package com.alroro.dinotv

suspend fun fetchLiveCategories(user: String, pass: String): List<LiveCategory> {
    return try {
        ApiClient.api.getLiveCategories(user, pass)
    } catch (_: Exception) {
        emptyList()
    }
}
