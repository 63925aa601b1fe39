/*
 * Wraps the activity's playChannel as a function value that takes a stream.
 */
package com.alroro.dinotv

internal class PlayChannelRef(private val activity: MobileGuideActivity) : (LiveStream) -> Unit {
    override fun invoke(stream: LiveStream) = activity.playChannel(stream)
}
