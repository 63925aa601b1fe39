package com.alroro.dinotv

/**
 * One entry of get_short_epg. Title and description arrive Base64-encoded; the timestamps are
 * epoch seconds as text.
 */
data class ShortEpgListing(
    val title: String = "",
    val description: String = "",
    val start: String = "",
    val end: String = "",
    val start_timestamp: String = "",
    val stop_timestamp: String = "",
    val channel_id: String = ""
)
