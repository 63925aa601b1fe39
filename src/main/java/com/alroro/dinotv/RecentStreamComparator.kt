package com.alroro.dinotv

import kotlin.comparisons.compareValues

/**
 * Orders channels by position of their stream ID in recent.
 */
internal class RecentStreamComparator(private val recent: List<Int>) : Comparator<MobileChannelUi> {
    override fun compare(a: MobileChannelUi, b: MobileChannelUi): Int {
        // Streams missing from the list sort after all listed ones
        val ia = recent.indexOf(a.stream.stream_id).let { if (it < 0) Int.MAX_VALUE else it }
        val ib = recent.indexOf(b.stream.stream_id).let { if (it < 0) Int.MAX_VALUE else it }
        // With recent [7, 3], stream 3 ranks 1 and precedes any unlisted stream; two unlisted
        // streams compare equal.
        return compareValues(ia, ib)
    }
}
