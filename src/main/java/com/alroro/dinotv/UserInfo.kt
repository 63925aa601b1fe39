package com.alroro.dinotv

/**
 * The portal sends auth 1 for a valid account and 0 otherwise.
 */
data class UserInfo(val auth: Int = 0)
