/*
 * Fetches short EPG listings for every stream in the batch concurrently and returns each stream ID
 * paired with its converted entries.
 */
package com.alroro.dinotv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.loadEpgBatch(
    batch: List<LiveStream>,
    activity: MobileGuideActivity,
    username: String,
    password: String
): List<Pair<Int, List<EpgEntry>>> {
    // The result list keeps the batch's order, since awaitAll returns results in input order.
    return batch.map { stream ->
        async {
            // A failed request yields an empty list instead of failing the whole batch.
            val raw = runCatching {
                ApiClient.api.getShortEpg(
                    username = username,
                    password = password,
                    streamId = stream.stream_id,
                    limit = 12
                ).epg_listings
            }.getOrDefault(emptyList())
            // Listings the activity cannot convert are dropped.
            val entries = raw.mapNotNull { activity.toEpgEntry(it) }
            stream.stream_id to entries
        }
    }.awaitAll()
}
