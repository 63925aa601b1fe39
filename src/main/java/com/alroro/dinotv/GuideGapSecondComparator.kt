/*
 * Orders triples ascending by their Long second element, ignoring the other two.
 */
package com.alroro.dinotv

class GuideGapSecondComparator : Comparator<Triple<*, Long, *>> {
    override fun compare(a: Triple<*, Long, *>, b: Triple<*, Long, *>): Int {
        return compareValues(a.second, b.second)
    }
}
