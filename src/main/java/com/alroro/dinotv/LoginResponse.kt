/*
 * Login reply whose user_info is nullable and defaults to null.
 */
package com.alroro.dinotv

data class LoginResponse(val user_info: UserInfo? = null)
