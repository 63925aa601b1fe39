package com.alroro.dinotv

/**
 * One group from get_live_categories. The guides add their own entries with "__" ids.
 */
data class LiveCategory(val category_id: String = "", val category_name: String = "")
