/*
 * Fetches short EPG for every stream of a batch concurrently, as async children of the receiver
 * scope, and pairs each stream_id with the programs the activity builds, in batch order.
 */
package com.alroro.dinotv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.loadShortEpgBatch(
    batch: List<LiveStream>, username: String, password: String, activity: GuideActivity
): List<Pair<Int, List<EpgEntry>>> {
    return batch.map { stream ->
        async {
            // A failed request gives that stream no entries rather than failing the whole batch.
            val shortPrograms = try {
                ApiClient.api.getShortEpg(
                    username = username,
                    password = password,
                    streamId = stream.stream_id,
                    limit = 32
                ).epg_listings
            } catch (_: Exception) {
                emptyList()
            }

            stream.stream_id to activity.buildProgramsFromShortEpg(shortPrograms)
        }
    }.awaitAll()
}
