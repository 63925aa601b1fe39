/*
 * Pairs a LiveStream with its EpgEntry list, which defaults to empty.
 */
package com.alroro.dinotv

data class MobileChannelUi(
    val stream: LiveStream,
    val programs: List<EpgEntry> = emptyList()
)
