package com.alroro.dinotv

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alroro.dinotv.databinding.ActivityMobileGuideBinding
import kotlin.math.abs
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The phone guide: a channel list with now/next and an inline player above it.
 */
class MobileGuideActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMobileGuideBinding
    private lateinit var adapter: MobileGuideAdapter
    private var channels: List<MobileChannelUi> = emptyList()
    private var visibleChannels: List<MobileChannelUi> = emptyList()
    private var categories: List<LiveCategory> = emptyList()
    private var selectedGroup = LiveCategory("__all__", "All Channels")
    private var playingStream: LiveStream? = null
    private var listenedPlayer: ExoPlayer? = null
    private var fullscreen = false
    private var swipeStartY = 0f

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            binding.playerLoading.visibility = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
            if (state == Player.STATE_READY) binding.playerMessage.visibility = View.GONE
        }

        override fun onPlayerError(error: PlaybackException) {
            binding.playerLoading.visibility = View.GONE
            binding.playerMessage.text = "Channel could not play. Tap it to retry."
            binding.playerMessage.visibility = View.VISIBLE
        }
    }

    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.data?.getStringExtra(SettingsActivity.ACTION_KEY)) {
            SettingsActivity.ACTION_REFRESH -> loadChannels()
            SettingsActivity.ACTION_PLAYBACK_MODE_CHANGED -> {
                // The next player is built with the new buffers, on the same channel.
                binding.mobilePlayer.player = null
                PlayerSession.release()
                playingStream?.let { playChannel(it) }
            }
            SettingsActivity.ACTION_INTERFACE_CHANGED -> {
                if (!DeviceProfile.isCorrectGuideActivity(this)) {
                    PlayerSession.release()
                    DeviceProfile.restartInCorrectGuide(this)
                } else {
                    applyFilter()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ApiClient.initialize(applicationContext)

        adapter = MobileGuideAdapter(emptyList(), PlayChannelRef(this), ToggleFavoriteRef(this))
        binding.channelList.layoutManager = LinearLayoutManager(this)
        binding.channelList.adapter = adapter
        binding.mobilePlayer.useController = false

        binding.groupsButton.setOnClickListener { showGroups() }
        binding.favoritesButton.setOnClickListener { selectGroup(LiveCategory("__favorites__", "Favorites")) }
        binding.refreshButton.setOnClickListener { loadChannels() }
        binding.settingsButton.setOnClickListener {
            settingsLauncher.launch(Intent(this, SettingsActivity::class.java))
        }
        binding.fullscreenToggle.setOnClickListener { setFullscreen(!fullscreen) }
        binding.searchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = applyFilter()
        })
        binding.mobilePlayer.setOnTouchListener { _, event -> handleSwipe(event) }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (fullscreen) {
                    setFullscreen(false)
                } else {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })

        loadChannels()
        UpdateManager.check(this, manual = false)
    }

    private fun loadChannels() {
        binding.guideLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            val username = Session.username(this@MobileGuideActivity)
            val password = Session.password(this@MobileGuideActivity)
            val streams = try {
                fetchLiveStreams(username, password)
            } catch (e: Exception) {
                binding.guideLoading.visibility = View.GONE
                binding.channelCount.text = "Unable to load channels: ${e.message}"
                return@launch
            }
            categories = fetchLiveCategories(username, password)
            channels = streams.map { MobileChannelUi(it) }
            applyFilter()
            binding.guideLoading.visibility = View.GONE

            // Now/next fills in per batch of 8 channels, keeping the list usable meanwhile.
            streams.chunked(8).forEach { batch ->
                val loaded = coroutineScope {
                    loadEpgBatch(batch, this@MobileGuideActivity, username, password)
                }.toMap()
                channels = channels.map { row -> loaded[row.stream.stream_id]?.let { row.copy(programs = it) } ?: row }
                applyFilter()
            }
        }
    }

    /**
     * Listings without a title or a readable time are dropped.
     */
    fun toEpgEntry(listing: ShortEpgListing): EpgEntry? {
        val title = EpgUtils.decodeShortEpg(listing.title)
        if (title.isBlank() || EpgUtils.parseDate(listing.start) == null || EpgUtils.parseDate(listing.end) == null) return null
        return EpgEntry(title, EpgUtils.decodeShortEpg(listing.description), listing.start, listing.end, listing.channel_id)
    }

    private fun showGroups() {
        val groups = listOf(
            LiveCategory("__all__", "All Channels"),
            LiveCategory("__favorites__", "Favorites"),
            LiveCategory("__recent__", "Recent")
        ) + categories
        AlertDialog.Builder(this)
            .setTitle("Groups")
            .setItems(groups.map { it.category_name }.toTypedArray()) { _, which -> selectGroup(groups[which]) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun selectGroup(group: LiveCategory) {
        selectedGroup = group
        applyFilter()
    }

    private fun applyFilter() {
        val grouped = when (selectedGroup.category_id) {
            "__all__" -> channels
            "__favorites__" -> {
                val favorites = FavoritesStore.ids(this)
                val order = FavoriteOrderStore.normalize(this, favorites)
                channels.filter { it.stream.stream_id in favorites }.sortedWith(StreamOrderComparator(order))
            }
            "__recent__" -> {
                val recent = RecentStore.ids(this)
                channels.filter { it.stream.stream_id in recent }.sortedWith(RecentStreamComparator(recent))
            }
            else -> channels.filter { it.stream.category_id == selectedGroup.category_id }
        }
        val query = binding.searchBox.text.toString().trim()
        visibleChannels = if (query.isEmpty()) grouped else grouped.filter { it.stream.name.contains(query, ignoreCase = true) }
        adapter.submit(visibleChannels)
        binding.currentCategory.text = selectedGroup.category_name
        binding.channelCount.text = "${visibleChannels.size} channels"
    }

    fun playChannel(stream: LiveStream) {
        playingStream = stream
        RecentStore.add(this, stream.stream_id)
        binding.playerMessage.visibility = View.GONE
        val player = PlayerSession.tune(this, stream.stream_id, ApiClient.streamUrl(this, stream.stream_id))
        // A rebuilt session brings a new player, which gets this screen's listener once.
        if (listenedPlayer !== player) {
            listenedPlayer?.removeListener(playerListener)
            player.addListener(playerListener)
            listenedPlayer = player
        }
        binding.mobilePlayer.player = player
        binding.playerLoading.visibility =
            if (player.playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
    }

    fun toggleFavorite(stream: LiveStream) {
        val added = FavoritesStore.toggle(this, stream.stream_id)
        FavoriteOrderStore.normalize(this, FavoritesStore.ids(this))
        applyFilter()
        Toast.makeText(this, if (added) "${stream.name} added to Favorites" else "${stream.name} removed from Favorites", Toast.LENGTH_SHORT).show()
    }

    /**
     * Full screen shows the player alone and, with "Auto-rotate phone screen" on, turns to
     * landscape.
     */
    private fun setFullscreen(enabled: Boolean) {
        fullscreen = enabled
        val listVisibility = if (enabled) View.GONE else View.VISIBLE
        binding.mobileToolbar.visibility = listVisibility
        binding.searchBox.visibility = listVisibility
        binding.channelCount.visibility = listVisibility
        binding.currentCategory.visibility = listVisibility
        binding.channelList.visibility = listVisibility
        binding.playerContainer.layoutParams = (binding.playerContainer.layoutParams as LinearLayout.LayoutParams).apply {
            height = if (enabled) LinearLayout.LayoutParams.MATCH_PARENT else (220 * resources.displayMetrics.density).toInt()
        }
        binding.fullscreenToggle.setImageResource(if (enabled) R.drawable.ic_fullscreen_exit else R.drawable.ic_fullscreen_enter)
        val autoRotate = getSharedPreferences(SettingsActivity.UI_PREFS, MODE_PRIVATE)
            .getBoolean(SettingsActivity.KEY_AUTO_ROTATE_FULLSCREEN, true)
        requestedOrientation = if (enabled && autoRotate) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * A vertical swipe on the player tunes the next channel (up) or the previous one (down) of the
     * list on screen. "Swipe Channel Change" sets the distance: Low 200dp, Medium 120dp, High
     * 60dp; Off ignores swipes.
     */
    private fun handleSwipe(event: MotionEvent): Boolean {
        val level = getSharedPreferences(SettingsActivity.UI_PREFS, MODE_PRIVATE)
            .getInt(SettingsActivity.KEY_SWIPE_SENSITIVITY, 2)
        val distanceDp = when (level) {
            1 -> 200
            2 -> 120
            3 -> 60
            else -> return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> swipeStartY = event.y
            MotionEvent.ACTION_UP -> {
                val dy = event.y - swipeStartY
                if (abs(dy) < distanceDp * resources.displayMetrics.density) return true
                val index = visibleChannels.indexOfFirst { it.stream.stream_id == playingStream?.stream_id }
                val target = visibleChannels.getOrNull(if (dy < 0) index + 1 else index - 1)
                    ?: return true
                playChannel(target.stream)
            }
        }
        return true
    }

    override fun onStop() {
        // Leaving the screen pauses the inline player, as the TV guide pauses its preview.
        listenedPlayer?.pause()
        super.onStop()
    }

    override fun onDestroy() {
        listenedPlayer?.removeListener(playerListener)
        binding.mobilePlayer.player = null
        super.onDestroy()
    }
}
