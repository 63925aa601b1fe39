package com.alroro.dinotv

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.alroro.dinotv.databinding.ActivityPlayerBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Full-screen playback on the shared player. The guide hands over the channel list it shows
 * (stream_ids, stream_names, stream_icons, current_index) and gets current_stream_id back.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private lateinit var miniGuideAdapter: MiniGuideAdapter
    private var streamIds = IntArray(0)
    private var streamNames: Array<String> = emptyArray()
    private var streamIcons: Array<String> = emptyArray()
    private var currentIndex = 0
    private var epgJob: Job? = null

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            binding.fullscreenLoading.visibility = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        streamIds = intent.getIntArrayExtra("stream_ids") ?: IntArray(0)
        streamNames = intent.getStringArrayExtra("stream_names") ?: emptyArray()
        streamIcons = intent.getStringArrayExtra("stream_icons") ?: emptyArray()
        currentIndex = intent.getIntExtra("current_index", 0).coerceIn(0, (streamIds.size - 1).coerceAtLeast(0))

        binding.playerView.useController = false
        binding.playerView.keepScreenOn = true

        miniGuideAdapter = MiniGuideAdapter { index -> if (index in streamIds.indices) tuneIndex(index) }
        binding.miniGuideList.layoutManager = LinearLayoutManager(this)
        binding.miniGuideList.adapter = miniGuideAdapter
        miniGuideAdapter.submit(
            streamIds.indices.map { MiniGuideItem(streamNames.getOrElse(it) { "" }, it + 1, streamIcons.getOrElse(it) { "" }) },
            currentIndex
        )
        binding.miniGuideHint.text = "${intent.getStringExtra("category_label") ?: "All Channels"} • Tap a channel to tune"

        binding.playerView.setOnClickListener { openMiniGuide() }
        binding.closeMiniGuide.setOnClickListener { closeMiniGuide() }
        binding.closeFullscreen.setOnClickListener { closeFullscreen() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.miniGuidePanel.visibility == View.VISIBLE) closeMiniGuide() else closeFullscreen()
            }
        })

        val player = PlayerSession.get(this)
        player.addListener(playerListener)
        binding.playerView.player = player
        val streamId = streamIds.getOrElse(currentIndex) { -1 }
        // Instant Tune: the stream the preview is already playing carries on without a re-tune.
        if (streamId != PlayerSession.currentStreamId) {
            PlayerSession.tune(this, streamId, intent.getStringExtra("url") ?: ApiClient.streamUrl(this, streamId))
        } else {
            player.playWhenReady = true
        }
        binding.fullscreenLoading.visibility =
            if (player.playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
        showChannelInfo()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP ->
                if (binding.miniGuidePanel.visibility != View.VISIBLE) { zap(-1); return true }
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN ->
                if (binding.miniGuidePanel.visibility != View.VISIBLE) { zap(1); return true }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER ->
                if (binding.miniGuidePanel.visibility != View.VISIBLE) { openMiniGuide(); return true }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Moves through the list it was given, wrapping at both ends.
     */
    private fun zap(step: Int) {
        if (streamIds.isEmpty()) return
        tuneIndex(Math.floorMod(currentIndex + step, streamIds.size))
    }

    private fun tuneIndex(index: Int) {
        currentIndex = index
        val streamId = streamIds[index]
        RecentStore.add(this, streamId)
        binding.playerView.player = PlayerSession.tune(this, streamId, ApiClient.streamUrl(this, streamId))
        miniGuideAdapter.setCurrentIndex(index)
        showChannelInfo()
    }

    private fun showChannelInfo() {
        val streamId = streamIds.getOrNull(currentIndex)
        binding.channelNumber.text = (currentIndex + 1).toString()
        binding.channelName.text = streamNames.getOrNull(currentIndex) ?: intent.getStringExtra("name").orEmpty()
        binding.channelLogo.load(streamIcons.getOrNull(currentIndex)?.trim()?.replace("&amp;", "&")?.ifBlank { null } ?: R.mipmap.ic_launcher) {
            placeholder(R.mipmap.ic_launcher)
            error(R.mipmap.ic_launcher)
        }
        binding.programTitle.text = "Loading guide…"
        binding.programTime.text = ""
        binding.nextProgram.text = ""
        binding.zapProgress.progress = 0
        binding.channelInfoOverlay.visibility = View.VISIBLE
        if (streamId == null) return

        // A quicker zap cancels the previous channel's request, so its answer cannot land late.
        epgJob?.cancel()
        epgJob = lifecycleScope.launch {
            val listings = runCatching {
                ApiClient.api.getShortEpg(
                    username = Session.username(this@PlayerActivity),
                    password = Session.password(this@PlayerActivity),
                    streamId = streamId,
                    limit = 4
                ).epg_listings
            }.getOrDefault(emptyList())
            val now = System.currentTimeMillis()
            val entries = listings.map {
                EpgEntry(EpgUtils.decodeShortEpg(it.title), EpgUtils.decodeShortEpg(it.description), it.start, it.end, it.channel_id)
            }.filter { (EpgUtils.parseDate(it.end)?.time ?: 0L) > now }
            val current = entries.firstOrNull { (EpgUtils.parseDate(it.start)?.time ?: Long.MAX_VALUE) <= now }
            val next = entries.firstOrNull { it !== current }
            binding.programTitle.text = current?.title?.ifBlank { null } ?: "No guide information"
            binding.programTime.text = current?.let {
                "${EpgUtils.formatTime(this@PlayerActivity, it.start)} – ${EpgUtils.formatTime(this@PlayerActivity, it.end)}"
            }.orEmpty()
            binding.zapProgress.progress = EpgUtils.progress(current)
            binding.nextProgram.text = next?.let { "Next ${EpgUtils.formatTime(this@PlayerActivity, it.start)} • ${it.title}" }.orEmpty()
        }
    }

    private fun openMiniGuide() {
        binding.miniGuidePanel.visibility = View.VISIBLE
        binding.miniGuideList.scrollToPosition(currentIndex)
        binding.miniGuideList.requestFocus()
    }

    private fun closeMiniGuide() {
        binding.miniGuidePanel.visibility = View.GONE
        binding.playerView.requestFocus()
    }

    private fun closeFullscreen() {
        setResult(RESULT_OK, Intent().putExtra("current_stream_id", streamIds.getOrNull(currentIndex) ?: -1))
        finish()
    }

    override fun onDestroy() {
        // The shared player keeps running for the guide's preview; only this screen's hold on it ends.
        binding.playerView.player?.removeListener(playerListener)
        binding.playerView.player = null
        super.onDestroy()
    }
}
