package com.alroro.dinotv

internal suspend fun fetchLiveCategories(
    username: String,
    password: String
): List<LiveCategory> {
    // Any failure returns an empty list, indistinguishable from having no categories.
    return runCatching {
        ApiClient.api.getLiveCategories(
            username = username,
            password = password
        )
    }.getOrDefault(emptyList())
}
