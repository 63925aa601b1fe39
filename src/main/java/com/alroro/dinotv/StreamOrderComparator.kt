package com.alroro.dinotv

import kotlin.comparisons.compareValues

/**
 * Sorts channels by their stream ID's index in order.
 */
internal class StreamOrderComparator(private val order: List<Int>) : Comparator<MobileChannelUi> {
    override fun compare(a: MobileChannelUi, b: MobileChannelUi): Int {
        // Streams missing from the list sort after all listed ones
        val ia = order.indexOf(a.stream.stream_id).let { if (it < 0) Int.MAX_VALUE else it }
        val ib = order.indexOf(b.stream.stream_id).let { if (it < 0) Int.MAX_VALUE else it }
        // With order [5, 9], stream 9 comes second; all unlisted streams tie at Int.MAX_VALUE.
        return compareValues(ia, ib)
    }
}
