package com.alroro.dinotv

/**
 * One row of the player's mini guide; number is the channel's place in the list, from 1.
 */
data class MiniGuideItem(val name: String, val number: Int, val icon: String)
