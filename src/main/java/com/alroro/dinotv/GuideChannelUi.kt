package com.alroro.dinotv

/**
 * One guide row: the channel and its programmes laid out across the guide window.
 */
data class GuideChannelUi(val stream: LiveStream, val programs: List<EpgEntry>)
