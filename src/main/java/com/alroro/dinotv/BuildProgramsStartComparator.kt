package com.alroro.dinotv

// Entries whose start cannot be parsed sort last.
class BuildProgramsStartComparator : Comparator<EpgEntry> {
    override fun compare(a: EpgEntry, b: EpgEntry): Int {
        // Unparseable starts tie with each other and keep their relative order.
        val sa = EpgUtils.parseDate(a.start)?.time ?: Long.MAX_VALUE
        val sb = EpgUtils.parseDate(b.start)?.time ?: Long.MAX_VALUE
        return compareValues(sa, sb)
    }
}
