/*
 * Fetches live streams through ApiClient; any request exception propagates to the caller.
 */
package com.alroro.dinotv

suspend fun fetchLiveStreams(user: String, pass: String): List<LiveStream> {
    return ApiClient.api.getLiveStreams(user, pass)
}
