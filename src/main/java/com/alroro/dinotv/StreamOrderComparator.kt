package com.alroro.dinotv

import kotlin.comparisons.compareValues

/**
 * Sorts channels by their stream ID's index in order; casting throws ClassCastException for
 * anything not a MobileChannelUi.
 */
internal class StreamOrderComparator(private val order: List<Int>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val ra = a as MobileChannelUi
        val rb = b as MobileChannelUi
        // Streams missing from the list sort after all listed ones
        val ia = order.indexOf(ra.stream.stream_id).let { if (it < 0) Int.MAX_VALUE else it }
        val ib = order.indexOf(rb.stream.stream_id).let { if (it < 0) Int.MAX_VALUE else it }
        // With order [5, 9], stream 9 comes second; all unlisted streams tie at Int.MAX_VALUE.
        return compareValues(ia, ib)
    }
}
