package com.alroro.dinotv

/**
 * One channel-list row with its programme text, progress (0 to 100) and favourite mark.
 */
data class ChannelUi(
    val stream: LiveStream,
    val epgText: String,
    val progress: Int,
    val favorite: Boolean
)
