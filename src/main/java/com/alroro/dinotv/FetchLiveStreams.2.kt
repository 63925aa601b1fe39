package com.alroro.dinotv

internal suspend fun fetchLiveStreams(
    username: String,
    password: String
): List<LiveStream> {
    // Unlike fetchLiveCategories, request failures propagate to the caller here.
    return ApiClient.api.getLiveStreams(
        username = username,
        password = password
    )
}
