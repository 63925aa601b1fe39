package com.alroro.dinotv

/**
 * One programme with its times as "yyyy-MM-dd HH:mm:ss" text. Filler cells have the title
 * "No guide information" and an empty channel_id.
 */
data class EpgEntry(
    val title: String,
    val description: String,
    val start: String,
    val end: String,
    val channel_id: String
)
