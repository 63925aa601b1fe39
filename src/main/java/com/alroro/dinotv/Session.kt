package com.alroro.dinotv

import android.content.Context

/**
 * The signed-in account. A blank username means nobody is signed in.
 */
object Session {
    private const val PREFS = "dino_tv_session"
    private const val KEY_USERNAME = "username"
    private const val KEY_PASSWORD = "password"

    fun username(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USERNAME, "") ?: ""

    fun password(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PASSWORD, "") ?: ""

    fun save(context: Context, username: String, password: String) {
        // commit() so the guide that opens next reads the account straight away.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_USERNAME, username)
            .putString(KEY_PASSWORD, password)
            .commit()
    }
}
