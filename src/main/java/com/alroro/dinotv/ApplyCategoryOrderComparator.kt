package com.alroro.dinotv

// Streams missing from the order list sort after all listed ones.
class ApplyCategoryOrderComparator(private val order: List<Int>) : Comparator<GuideChannelUi> {
    override fun compare(a: GuideChannelUi, b: GuideChannelUi): Int {
        // Unlisted streams both get Int.MAX_VALUE and tie, so a stable sort keeps their input
        // order.
        val ai = order.indexOf(a.stream.stream_id).let { if (it == -1) Int.MAX_VALUE else it }
        val bi = order.indexOf(b.stream.stream_id).let { if (it == -1) Int.MAX_VALUE else it }
        return compareValues(ai, bi)
    }
}
