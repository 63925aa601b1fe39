package com.alroro.dinotv

/**
 * The get_short_epg answer; a stream without a guide has no listings.
 */
data class ShortEpgResponse(val epg_listings: List<ShortEpgListing> = emptyList())
