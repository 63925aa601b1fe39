/*
 * Wraps the activity's toggleFavorite as a function value, passing each stream straight through.
 */
package com.alroro.dinotv

internal class ToggleFavoriteRef(private val activity: MobileGuideActivity) : (LiveStream) -> Unit {
    override fun invoke(stream: LiveStream) = activity.toggleFavorite(stream)
}
