package com.alroro.dinotv

/**
 * One live channel as the portal's get_live_streams sends it. Every field has a default, so Gson
 * keeps the default for a field the portal leaves out.
 */
data class LiveStream(
    val stream_id: Int = 0,
    val name: String = "",
    val stream_icon: String = "",
    val category_id: String = ""
)
