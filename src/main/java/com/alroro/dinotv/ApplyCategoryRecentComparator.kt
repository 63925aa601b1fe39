package com.alroro.dinotv

// Streams missing from the recent list sort after all listed ones.
class ApplyCategoryRecentComparator(private val recent: List<Int>) : Comparator<GuideChannelUi> {
    override fun compare(a: GuideChannelUi, b: GuideChannelUi): Int {
        // indexOf finds the first occurrence, so a duplicated id ranks by its earliest position.
        val ai = recent.indexOf(a.stream.stream_id).let { if (it == -1) Int.MAX_VALUE else it }
        val bi = recent.indexOf(b.stream.stream_id).let { if (it == -1) Int.MAX_VALUE else it }
        return compareValues(ai, bi)
    }
}
