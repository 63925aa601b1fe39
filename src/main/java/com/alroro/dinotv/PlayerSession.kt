package com.alroro.dinotv

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * One ExoPlayer shared by the guides' previews and the full-screen player, so a channel keeps
 * playing when it moves between screens. Used from the main thread only.
 */
object PlayerSession {
    private var player: ExoPlayer? = null

    /**
     * The stream last tuned, or null when nothing is tuned or the player was released.
     */
    var currentStreamId: Int? = null
        private set

    /**
     * Built with the load control of the playback mode stored at that moment.
     */
    fun get(context: Context): ExoPlayer =
        player ?: ExoPlayer.Builder(context.applicationContext)
            .setLoadControl(PlaybackTuning.createLoadControl(context))
            .build()
            .also { player = it }

    /**
     * The same stream tuned again keeps playing; after an error it is prepared again, which
     * retries it.
     */
    fun tune(context: Context, streamId: Int, url: String): ExoPlayer {
        val shared = get(context)
        if (streamId != currentStreamId || shared.currentMediaItem == null) {
            currentStreamId = streamId
            shared.setMediaItem(MediaItem.fromUri(url))
            shared.prepare()
        } else if (shared.playbackState == Player.STATE_IDLE) {
            shared.prepare()
        }
        shared.playWhenReady = true
        return shared
    }

    fun release() {
        player?.release()
        player = null
        currentStreamId = null
    }
}
