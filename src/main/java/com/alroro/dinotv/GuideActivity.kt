/*
 * Runs the channel guide screen. It downloads live categories and streams, shows each stream as a
 * row of placeholder slots, then replaces those slots batch by batch with short EPG listings laid
 * onto a fixed time window that starts at guideStartMs. A category drawer filters allRows into
 * visibleRows, and custom D-pad handling moves focus by row and by programme time. Selecting a
 * channel tunes the shared PlayerSession player into the preview pane. A second selection, a held
 * Left key or a tap on the preview opens PlayerActivity with the current channel list, and its
 * result decides which stream the preview resumes. The category, row, scroll and channel are
 * written to preferences on every stop and restored by the first load after onCreate.
 */
package com.alroro.dinotv

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alroro.dinotv.databinding.ActivityGuideBinding
import com.alroro.dinotv.databinding.DialogChannelActionsBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Open so a subclass can reuse the whole screen; isTabletTouchUi switches on the touch hints and
 * tap handlers only when the running instance is TabletGuideActivity.
 */
open class GuideActivity : AppCompatActivity() {

    /**
     * Assigned first in onCreate; saveGuideState and routeToSelectedGuide check isInitialized
     * before they touch any view through it.
     */
    private lateinit var binding: ActivityGuideBinding
    private lateinit var guideAdapter: GuideAdapter
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * Every channel in server order with its programme list. It is always replaced by a new list,
     * never changed in place: on refresh, after each EPG batch and when the time window rolls
     * forward.
     */
    private var allRows: List<GuideChannelUi> = emptyList()
    /**
     * The subset of allRows the guide adapter currently shows. Its indices are the adapter
     * positions, and the key handling and focus helpers index it directly with a holder's
     * bindingAdapterPosition, so it must be updated together with guideAdapter.submit.
     */
    private var visibleRows: List<GuideChannelUi> = emptyList()
    /**
     * Drawer entries: four synthetic ones followed by the server categories. It stays empty until
     * a refresh succeeds.
     */
    private var categories: List<LiveCategory> = emptyList()
    /**
     * Either a server category id or one of the synthetic ids __all__, __favorites__ or
     * __recent__; applyCategory treats every other value as a server category. __settings__ is
     * never stored here, because clicking it opens SettingsActivity instead.
     */
    private var selectedCategoryId: String = "__all__"
    /**
     * Lazy, so the preferences file is opened on first use, which is restoreSavedGuideState during
     * onCreate.
     */
    private val guideStatePrefs by lazy {
        getSharedPreferences("guide_state", MODE_PRIVATE)
    }
    /**
     * Saved position read back in onCreate and consumed by the first applyCategory that restores
     * focus. That call resets all four fields to their defaults, so later loads start from the
     * top.
     */
    private var pendingRestoreStreamId: Int? = null
    private var pendingRestoreRowPosition: Int = 0
    private var pendingRestoreRowOffset: Int = 0
    private var pendingRestoreTimelineX: Int = 0
    /**
     * Left edge of the guide's time window. Every programme is clipped to the span from here to
     * guideStartMs plus GuideTimeScale.GUIDE_HOURS hours, and rollGuideWindowIfNeeded only moves
     * it forward.
     */
    private var guideStartMs: Long = GuideTimeScale.roundedHalfHourStart()
    /**
     * Bound to the main looper, so the runnable may touch views directly.
     */
    private val guideClockHandler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 30 seconds from onCreate until onDestroy removes it, so the window
     * start and the current-time line follow the clock.
     */
    private val guideClockRunnable = object : Runnable {
        override fun run() {
            rollGuideWindowIfNeeded()
            updateCurrentTimeLine()
            guideClockHandler.postDelayed(this, 30_000)
        }
    }

    /**
     * The player bound to the preview view. It is always taken from PlayerSession, so other
     * screens share the same instance.
     */
    private var previewPlayer: ExoPlayer? = null

    /**
     * Kept so ensurePreviewPlayer adds at most one listener per player and onDestroy can remove
     * it.
     */
    private var previewListener: Player.Listener? = null

    /**
     * Stream last put into the preview from here; saveGuideState prefers it over the first visible
     * row when it records which channel to restore.
     */
    private var activePreviewStreamId: Int? = null

    private var lastPreviewStreamId: Int? = null

    private var awaitingExitConfirmation = false

    /**
     * True while full screen is being opened from the guide, so onStop leaves the shared player
     * running for PlayerActivity.
     */
    private var returningFromFullScreen: Boolean = false
    /**
     * Set once by routeToSelectedGuide so the restart happens only once and onStop does not pause
     * a player that has just been released.
     */
    private var deviceModeSwitchInProgress = false

    private val isTabletTouchUi: Boolean
        get() = this is TabletGuideActivity

    /**
     * Handles the return from PlayerActivity. Only RESULT_OK with a positive current_stream_id
     * that is found in allRows takes the path below. Every other case falls back to
     * resumePreviewAfterFullScreen.
     */
    private val fullScreenLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult resumePreviewAfterFullScreen()

        // The player screen may have changed channel, so its reported stream becomes the preview.
        // A cancelled result, or a missing, non-positive or unknown id, resumes the shared
        // player's stream in the preview.
        val streamId = result.data
            ?.getIntExtra("current_stream_id", -1)
            ?: -1

        if (streamId <= 0) return@registerForActivityResult resumePreviewAfterFullScreen()

        val stream = allRows
            .firstOrNull { it.stream.stream_id == streamId }
            ?.stream
            ?: return@registerForActivityResult resumePreviewAfterFullScreen()

        // The reported stream becomes the one saveGuideState records as the selected channel.
        activePreviewStreamId = streamId
        lastPreviewStreamId = null
        returningFromFullScreen = true

        binding.selectedProgramTitle.text = stream.name
        binding.selectedProgramTime.text = "Playing in preview"
        binding.selectedProgram.text =
            "Instant Tune kept the same stream active while returning from full screen."

        ensurePreviewPlayer()

        val shared = PlayerSession.get(this@GuideActivity)
        previewPlayer = shared

        // PlayerView ignores a set of the instance it already holds, so clearing it first makes
        // the view attach the shared player afresh.
        binding.guidePreview.player = null
        binding.guidePreview.player = shared

        binding.previewLoading.visibility = View.VISIBLE
        binding.previewStatus.visibility = View.GONE

        // With playWhenReady set, preparing a player left in STATE_IDLE (stopped or failed while
        // in full screen) starts loading its current item again.
        shared.playWhenReady = true

        if (shared.playbackState == Player.STATE_IDLE) {
            shared.prepare()
        }

        shared.play()

        // Repeated after the view's next layout pass, so playback is requested again once the
        // re-attached view is ready.
        binding.guidePreview.post {
            binding.guidePreview.player = shared
            shared.playWhenReady = true
            shared.play()
            updatePreviewLoadingState(shared)
        }

        updatePreviewLoadingState(shared)

        returningFromFullScreen = false
    }

    /**
     * Reads the settings_action extra sent back by SettingsActivity; a missing extra does nothing.
     * After an interface change, a guide of the wrong class restarts in the right one, and
     * otherwise only fonts and the timeline are redrawn.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val action = result.data?.getStringExtra("settings_action") ?: return@registerForActivityResult
        when (action) {
            "playback_mode_changed" -> rebuildPreviewPlayer()
            "interface_changed" -> {
                if (!DeviceProfile.isCorrectGuideActivity(this)) {
                    routeToSelectedGuide()
                } else {
                    applyGuideFontSize()
                }
            }
            "refresh" -> refreshPlaylistAndEpg(showMessage = true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs before the first refresh so its applyCategory can use the saved category and
        // position.
        restoreSavedGuideState()

        ApiClient.initialize(applicationContext)
        // Needs binding, because it attaches the shared player to guidePreview.
        ensurePreviewPlayer()

        // Starts empty; rows arrive through submit once the refresh coroutine has them. Focus on a
        // programme both updates the info panel and scrolls the shared timeline to that programme.
        guideAdapter = GuideAdapter(
            emptyList(),
            guideStartMs,
            onChannelClick = { stream -> handleChannelClick(stream) },
            onProgramFocus = { stream, program -> showProgram(stream, program) },
            onProgramTimelineFocus = { program -> syncTimelineToProgram(program) },
            onChannelFocus = { stream -> showChannelOnly(stream) },
            onChannelLongPress = { stream -> showChannelActions(stream) }
        )

        binding.guide.layoutManager = LinearLayoutManager(this)
        binding.guide.adapter = guideAdapter
        // Preserving focus across layout and turning off item animations keeps the focused row
        // steady while each EPG batch resubmits the list.
        binding.guide.setPreserveFocusAfterLayout(true)
        binding.guide.itemAnimator = null
        // The current-time line is placed relative to timelineScroll.scrollX, so it is recomputed
        // on every scroll.
        binding.timelineScroll.viewTreeObserver.addOnScrollChangedListener {
            updateCurrentTimeLine()
        }

        categoryAdapter = CategoryAdapter(
            emptyList(),
            onClick = { category ->
                if (category.category_id == "__settings__") {
                    closeDrawer()
                    settingsLauncher.launch(Intent(this, SettingsActivity::class.java))
                } else {
                    // A filter choice is stored and applied at once; applyCategory with its
                    // default restoreFocus also consumes any pending saved position.
                    selectedCategoryId = category.category_id
                    binding.currentGroup.text = category.category_name
                    applyCategory()
                    closeDrawer()
                    awaitingExitConfirmation = false
                }
            }
        )

        binding.drawerCategories.layoutManager = LinearLayoutManager(this)
        binding.drawerCategories.adapter = categoryAdapter

        // Runs only after both adapters exist, because applyGuideFontSize ends by notifying them.
        applyGuideFontSize()
        buildTimeline()
        configureTabletTouchUi()
        // showMessage is false, so the start-up load shows no toast.
        refreshPlaylistAndEpg(showMessage = false)
        // A guide that onResume routes away from leaves the check to the guide that opens.
        if (DeviceProfile.isCorrectGuideActivity(this)) UpdateManager.check(this, manual = false)
        // The first clock tick runs on the next loop; later ticks are 30 seconds apart.
        guideClockHandler.post(guideClockRunnable)
    }

    /**
     * Does nothing on the TV layout. On tablets the hint text becomes a drawer toggle, a tap on
     * the preview opens full screen, and a tap on the root closes an open drawer.
     */
    private fun configureTabletTouchUi() {
        if (!isTabletTouchUi) return

        binding.menuHint.text =
            "Tap channel • Preview  |  Tap preview • Full Screen  |  Hold channel • Favorites  |  Tap here • Groups"

        binding.previewContainer.isClickable = true
        binding.previewContainer.isFocusable = true
        binding.previewContainer.setOnClickListener {
            if (!openCurrentPreviewFullScreen()) {
                Toast.makeText(this, "Tap a channel to start preview", Toast.LENGTH_SHORT).show()
            }
        }

        binding.menuHint.isClickable = true
        binding.menuHint.isFocusable = true
        binding.menuHint.setOnClickListener {
            if (binding.categoryDrawer.visibility == View.VISIBLE) closeDrawer() else openDrawer()
        }

        binding.guideRoot.setOnClickListener {
            if (binding.categoryDrawer.visibility == View.VISIBLE) {
                closeDrawer()
            }
        }
    }

    /**
     * Called every 30 seconds and returns unless the start value has moved past guideStartMs, so
     * the window never moves back. When it moves, rows are rebuilt without refetching: entries
     * titled No guide information are dropped, then fillGuideGaps clips the real programmes to the
     * new window and fills the gaps again, so anything that ended before the new start disappears.
     */
    private fun rollGuideWindowIfNeeded() {
        val newStart = GuideTimeScale.roundedHalfHourStart()
        if (newStart <= guideStartMs) return

        guideStartMs = newStart
        buildTimeline()
        guideAdapter.updateGuideStart(guideStartMs)

        val guideEnd = guideStartMs + GuideTimeScale.GUIDE_HOURS * 60 * 60 * 1000L
        allRows = allRows.map { row ->
            val realPrograms = row.programs.filterNot {
                it.title.equals("No guide information", ignoreCase = true)
            }
            row.copy(programs = fillGuideGaps(realPrograms, guideEnd))
        }
        // restoreFocus is false so focus is not moved and no pending restore is consumed; the
        // timeline returns to its left edge to match the new start.
        applyCategory(restoreFocus = false)
        binding.timelineScroll.scrollTo(0, 0)
    }

    /**
     * GuideFontScale.value multiplies fixed base sizes in sp; for example a scale of 1.25 makes
     * the 22 sp title 27.5 sp.
     */
    private fun applyGuideFontSize() {
        val scale = GuideFontScale.value(this)
        binding.menuHint.textSize = 16f * scale
        binding.selectedProgramTitle.textSize = 22f * scale
        binding.selectedProgramTime.textSize = 15f * scale
        binding.selectedProgram.textSize = 14f * scale
        binding.currentGroup.textSize = 15f * scale
        applyGuideOptions()
    }

    /**
     * The timeline labels are rebuilt and both lists rebound, so every view picks up a new font
     * size or clock format.
     */
    private fun applyGuideOptions() {
        buildTimeline()
        updateCurrentTimeLine()
        categoryAdapter.notifyDataSetChanged()
        guideAdapter.notifyDataSetChanged()
    }

    /**
     * Hidden unless show_time_line is set in dino_tv_ui and now lies in the half-open span from
     * guideStartMs to the window end. The x position is the channel column width plus the time
     * offset inside the programme area, both in pixels through display density, minus the
     * horizontal scroll, so the line stays over the current minute as the grid scrolls.
     */
    private fun updateCurrentTimeLine() {
        val prefs = getSharedPreferences("dino_tv_ui", MODE_PRIVATE)
        if (!prefs.getBoolean("show_time_line", false)) {
            binding.currentTimeLine.visibility = View.GONE
            return
        }

        val now = System.currentTimeMillis()
        val guideEnd = guideStartMs + GuideTimeScale.GUIDE_HOURS * 60 * 60 * 1000L
        if (now < guideStartMs || now >= guideEnd) {
            binding.currentTimeLine.visibility = View.GONE
            return
        }

        val density = resources.displayMetrics.density
        val firstProgramLeftPx = GuideTimeScale.CHANNEL_COLUMN_WIDTH_DP * density
        val xInsideProgramArea =
            GuideTimeScale.timeOffsetPx(now, guideStartMs, density)
        val absoluteX = firstProgramLeftPx + xInsideProgramArea
        binding.currentTimeLine.translationX = absoluteX - binding.timelineScroll.scrollX
        binding.currentTimeLine.visibility = View.VISIBLE
        // Raising the line and then the drawer keeps the line above the grid but still under an
        // open drawer.
        binding.currentTimeLine.bringToFront()
        binding.categoryDrawer.bringToFront()
    }

    /**
     * Rebuilds the header from scratch: sixteen labels at half-hour steps from guideStartMs, eight
     * hours in all, each HALF_HOUR_WIDTH_DP wide. The clock_24_hour preference picks HH:mm or h:mm
     * a, and the device locale supplies the AM and PM text.
     */
    private fun buildTimeline() {
        binding.timeline.removeAllViews()
        val halfHourMs = 30 * 60 * 1000L
        val prefs = getSharedPreferences("dino_tv_ui", MODE_PRIVATE)
        val use24Hour = prefs.getBoolean("clock_24_hour", false)
        val formatter = SimpleDateFormat(if (use24Hour) "HH:mm" else "h:mm a", Locale.getDefault())
        val density = resources.displayMetrics.density

        repeat(16) { index ->
            val label = TextView(this)
            label.width = (GuideTimeScale.HALF_HOUR_WIDTH_DP * density).roundToInt()
            label.gravity = Gravity.CENTER
            label.text = formatter.format(Date(guideStartMs + index * halfHourMs))
            label.setTextColor(getColor(R.color.text_primary))
            label.textSize = 15f * GuideFontScale.value(this)
            binding.timeline.addView(label)
        }
    }

    /**
     * Resets the window and clears every list before fetching, so the guide is empty until the
     * streams arrive. The work runs in lifecycleScope and is cancelled with the activity.
     */
    private fun refreshPlaylistAndEpg(showMessage: Boolean) {
        guideStartMs = GuideTimeScale.roundedHalfHourStart()
        buildTimeline()
        guideAdapter.updateGuideStart(guideStartMs)
        binding.timelineScroll.scrollTo(0, 0)
        binding.loading.visibility = View.VISIBLE
        binding.selectedProgramTitle.text = "Refreshing Dino TV"
        binding.selectedProgramTime.text = "Downloading channel list"
        binding.selectedProgram.text = "Channels appear first. Guide rows fill in progressively."
        categories = emptyList()
        allRows = emptyList()
        visibleRows = emptyList()
        categoryAdapter.submit(emptyList())
        guideAdapter.submit(emptyList())

        lifecycleScope.launch {
            try {
                val username = Session.username(this@GuideActivity)
                val password = Session.password(this@GuideActivity)

                // Channels are shown with placeholder rows first; short EPG is filled in afterwards.
                // coroutineScope makes a failed request throw here, into the catch below.
                val (categoryResult, streams) = coroutineScope {
                    // Both requests run at once; if either throws, coroutineScope cancels the
                    // other and rethrows.
                    val categoriesRequest = async { fetchLiveCategories(username, password) }
                    val streamsRequest = async { fetchLiveStreams(username, password) }
                    categoriesRequest.await() to streamsRequest.await()
                }

                // Synthetic entries come first: Settings opens SettingsActivity, while the other
                // three are filters that applyCategory handles.
                categories = listOf(
                    LiveCategory("__settings__", "⚙  Settings"),
                    LiveCategory("__all__", "All Channels"),
                    LiveCategory("__favorites__", "Favorites"),
                    LiveCategory("__recent__", "Recent")
                ) + categoryResult
                categoryAdapter.submit(categories)
                // If the saved id matches no category, the header falls back to All Channels.
                binding.currentGroup.text =
                    categories.firstOrNull { it.category_id == selectedCategoryId }?.category_name ?: "All Channels"

                // Every row starts with filler slots across the whole window, so the grid has its
                // full width before any listing arrives.
                allRows = streams.map { GuideChannelUi(it, placeholderPrograms()) }
                // The first load restores the saved channel and scroll; later ones start at row 0.
                applyCategory()
                binding.loading.visibility = View.GONE
                binding.selectedProgramTitle.text = "Dino TV"
                binding.selectedProgramTime.text = "Loading guide rows in the background"
                binding.selectedProgram.text = "The guide remains responsive while listings arrive."

                // Suspends until every batch is in; only then is the refresh time stored and Guide
                // updated shown.
                loadShortEpgIncrementally(streams, username, password)

                getSharedPreferences("dino_tv_refresh", MODE_PRIVATE)
                    .edit()
                    .putLong("last_refresh", System.currentTimeMillis())
                    .apply()

                binding.selectedProgramTime.text = "Guide updated"

                if (showMessage) {
                    Toast.makeText(this@GuideActivity, "Playlist and guide refreshed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                binding.selectedProgramTitle.text = "Unable to load guide"
                binding.selectedProgram.text = e.message.orEmpty()
            } finally {
                // Runs on both the success and the error path.
                binding.loading.visibility = View.GONE
            }
        }
    }

    /**
     * Starts from the placeholder rows in allRows, keyed by stream id. Each batch of eight streams
     * is loaded, its programmes replace the matching rows, and allRows is rebuilt in the original
     * stream order and republished. For 20 streams that is three publishes, after batches of 8, 8
     * and 4.
     */
    private suspend fun loadShortEpgIncrementally(
        streams: List<LiveStream>,
        username: String,
        password: String
    ) {
        if (streams.isEmpty()) return

        val rowsByStream = allRows
            .associateBy { it.stream.stream_id }
            .toMutableMap()

        // Load short EPG in batches of 8 and publish each batch as it arrives.
        streams.chunked(8).forEach { batch ->
            val loaded = coroutineScope {
                loadShortEpgBatch(
                    batch = batch,
                    username = username,
                    password = password,
                    activity = this@GuideActivity
                )
            }

            // Results for ids the map does not hold are skipped, so a batch can update rows but
            // never add one.
            loaded.forEach { (streamId, programs) ->
                rowsByStream[streamId]?.let { row ->
                    rowsByStream[streamId] = row.copy(programs = programs)
                }
            }

            allRows = streams.mapNotNull { rowsByStream[it.stream_id] }
            // restoreFocus is false so republishing does not pull focus while the user is moving
            // through the guide.
            applyCategory(restoreFocus = false)
            // The short pause between batches gives the main thread time for input and layout
            // before the next batch.
            delay(25L)
        }
    }

    /**
     * Turns raw listings into a row's programme list. Each listing needs parseable start and end
     * times, a non-blank decoded title and an end after both its start and now, and must start
     * before the window end. Entries with the same start, end and title are kept once. Sorting by
     * the formatted strings gives time order, because yyyy-MM-dd HH:mm:ss is fixed-width and runs
     * from year to second.
     */
    fun buildProgramsFromShortEpg(listings: List<ShortEpgListing>): List<EpgEntry> {
        val now = System.currentTimeMillis()
        val guideEnd = guideStartMs + GuideTimeScale.GUIDE_HOURS * 60 * 60 * 1000L
        val realPrograms = listings.mapNotNull { listing ->
            val start = parseShortEpgTime(listing.start, listing.start_timestamp)
                ?: return@mapNotNull null
            val end = parseShortEpgTime(listing.end, listing.stop_timestamp)
                ?: return@mapNotNull null

            if (end <= now || start >= guideEnd || end <= start) return@mapNotNull null

            val title = EpgUtils.decodeShortEpg(listing.title)
            if (title.isBlank()) return@mapNotNull null

            EpgEntry(
                title = title,
                description = EpgUtils.decodeShortEpg(listing.description),
                start = formatGuideTimestamp(start),
                end = formatGuideTimestamp(end),
                channel_id = listing.channel_id
            )
        }
            .distinctBy { "${it.start}|${it.end}|${it.title}" }
            .sortedBy { it.start }

        // Gap filling starts at the window start, not at now, so any part of the window before the
        // first surviving programme becomes filler.
        return fillGuideGaps(realPrograms, guideEnd)
    }

    /**
     * With no programmes, fillGuideGaps returns only filler slots of at most 30 minutes from
     * guideStartMs to the window end.
     */
    private fun placeholderPrograms(): List<EpgEntry> {
        val guideEnd = guideStartMs + GuideTimeScale.GUIDE_HOURS * 60 * 60 * 1000L
        return fillGuideGaps(emptyList(), guideEnd)
    }

    /**
     * A numeric timestamp wins over the formatted text, which is parsed only when the timestamp is
     * blank or not a whole number. For example 1700000000 is below the threshold and becomes
     * 1700000000000 ms.
     */
    private fun parseShortEpgTime(formatted: String, timestamp: String): Long? {
        timestamp.trim().toLongOrNull()?.let { rawTimestamp ->
            // Values below 10^10 are treated as seconds, larger ones as milliseconds.
            return if (rawTimestamp < 10_000_000_000L) rawTimestamp * 1000L else rawTimestamp
        }

        return EpgUtils.parseDate(formatted)?.time
    }

    /**
     * Lays programmes end to end across the window. With a window of 20:00 to 22:00 and entries
     * 19:30–20:45, 20:30–21:00 and 21:15–22:30: the first is clipped to 20:00–20:45; the second
     * starts before the cursor and is laid out as 20:45–21:00; filler covers 21:00–21:15; the
     * third is cut to 21:15–22:00; the cursor has reached the end, so no trailing filler is added.
     */
    private fun fillGuideGaps(
        programs: List<EpgEntry>,
        guideEnd: Long
    ): List<EpgEntry> {
        // Entries whose times do not parse, or whose end is not after their start, are dropped
        // before layout.
        val timed = programs
            .mapNotNull { program ->
                val start = EpgUtils.parseDate(program.start)?.time
                    ?: return@mapNotNull null
                val end = EpgUtils.parseDate(program.end)?.time
                    ?: return@mapNotNull null
                if (end <= start) null else Triple(program, start, end)
            }
            .sortedBy { it.second }

        val result = mutableListOf<EpgEntry>()
        var cursor = guideStartMs
        val gapDuration = 30 * 60 * 1000L

        timed.forEach { (program, rawStart, rawEnd) ->
            if (rawEnd <= guideStartMs || rawStart >= guideEnd) return@forEach

            // A programme that began before guideStartMs is drawn from the window start, and one
            // that runs past the end is cut at guideEnd.
            val start = maxOf(rawStart, guideStartMs)
            val end = minOf(rawEnd, guideEnd)

            // Filler runs from the cursor up to this programme's clipped start.
            if (start > cursor) addGuideGap(gapDuration, result, cursor, start)
            // A programme that ends at or before the cursor adds nothing. This is how entries
            // fully covered by an earlier one disappear.
            // One that starts before the cursor, inside an earlier one, is laid out from the cursor.
            if (end > cursor) {
                result.add(
                    program.copy(
                        start = formatGuideTimestamp(maxOf(start, cursor)),
                        end = formatGuideTimestamp(end)
                    )
                )
                // The cursor always holds the end of the last entry added, so the output has no
                // overlaps and no holes.
                cursor = end
            }
        }

        // Trailing filler reaches the window end, so every row covers the same span.
        if (cursor < guideEnd) addGuideGap(gapDuration, result, cursor, guideEnd)

        return result
    }

    /**
     * Splits the span into pieces of at most gapDuration; 20:00 to 21:10 with 30 minutes gives
     * 20:00–20:30, 20:30–21:00 and 21:00–21:10. An empty or reversed span adds nothing.
     */
    private fun addGuideGap(
        gapDuration: Long,
        result: MutableList<EpgEntry>,
        gapCursorStart: Long,
        nextRealStart: Long
    ) {
        var gapCursor = gapCursorStart
        while (gapCursor < nextRealStart) {
            val gapEnd = minOf(gapCursor + gapDuration, nextRealStart)
            result.add(
                EpgEntry(
                    title = "No guide information",
                    description = "",
                    start = formatGuideTimestamp(gapCursor),
                    end = formatGuideTimestamp(gapEnd),
                    channel_id = ""
                )
            )
            gapCursor = gapEnd
        }
    }

    /**
     * Writes times in the device's default time zone with Locale.US digits; this text form is how
     * every programme time in this screen is stored. A new formatter is made on each call.
     */
    private fun formatGuideTimestamp(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
    }

    private fun normalizeEpgKey(value: String): String {
        return value
            .trim()
            .lowercase(Locale.US)
            .replace(Regex("[^a-z0-9]+"), "")
    }

    /**
     * Scrolls so the programme's start sits 80 dp from the left edge, clamped at 0. At density 2,
     * a start 600 px into the grid scrolls to 440 px, and one at 100 px scrolls to 0. An
     * unparsable start leaves the scroll alone.
     */
    private fun syncTimelineToProgram(program: EpgEntry) {
        val startMs = EpgUtils.parseDate(program.start)?.time ?: return
        val density = resources.displayMetrics.density
        val startXInPrograms = GuideTimeScale.timeOffsetPx(startMs, guideStartMs, density)

        // Bring the selected programme into view with a small amount of context.
        val target = (startXInPrograms - (80 * density).roundToInt()).coerceAtLeast(0)
        binding.timelineScroll.smoothScrollTo(target, 0)
    }

    /**
     * Filters allRows into visibleRows for the selected id and hands them to the adapter.
     * Favorites keeps only favourite ids, sorted by their index in the normalized order, where an
     * id missing from it gets -1 and sorts first. Recent keeps only ids held by RecentStore,
     * sorted by their index there. Any other id matches the stream's category_id.
     */
    private fun applyCategory(restoreFocus: Boolean = true) {
        visibleRows = when (selectedCategoryId) {
            "__all__" -> allRows

            "__favorites__" -> {
                val favorites = FavoritesStore.ids(this)
                val order = FavoriteOrderStore.normalize(this, favorites)

                allRows
                    .filter { it.stream.stream_id in favorites }
                    .sortedBy { row ->
                        order.indexOf(row.stream.stream_id)
                    }
            }

            "__recent__" -> {
                val recent = RecentStore.ids(this)
                allRows
                    .sortedBy { row -> recent.indexOf(row.stream.stream_id) }
                    .filter { it.stream.stream_id in recent }
            }

            else -> allRows.filter { it.stream.category_id == selectedCategoryId }
        }

        guideAdapter.submit(visibleRows)
        // The info panel shows the first visible channel and then its first programme, if it has
        // one.
        visibleRows.firstOrNull()?.let { first ->
            showChannelOnly(first.stream)
            first.programs.firstOrNull()?.let { showProgram(first.stream, it) }
        }

        // With no rows there is nothing to focus, so any pending restore is kept for a later call.
        if (visibleRows.isEmpty()) return

        if (restoreFocus) {
            // Posted so the adapter has laid out the new rows first. The saved stream is looked up
            // in the new list; if absent, the saved row position is used, clamped to the list
            // size.
            binding.guide.post {
                val restoredStreamIndex = pendingRestoreStreamId
                    ?.let { streamId -> visibleRows.indexOfFirst { it.stream.stream_id == streamId }.takeIf { it >= 0 } }

                val targetIndex = restoredStreamIndex
                    ?: pendingRestoreRowPosition.coerceIn(0, visibleRows.lastIndex)

                val layoutManager = binding.guide.layoutManager as? LinearLayoutManager

                // Restore both the row index and pixel offset.
                layoutManager?.scrollToPositionWithOffset(targetIndex, pendingRestoreRowOffset)

                binding.timelineScroll.scrollTo(pendingRestoreTimelineX, 0)

                focusChannelRow(targetIndex)
                // Cleared so only the first restoring call uses the saved position.
                pendingRestoreStreamId = null
                pendingRestoreRowPosition = 0
                pendingRestoreRowOffset = 0
                pendingRestoreTimelineX = 0
            }
        }
    }

    /**
     * Shows the drawer, scrolls the selected category into view and focuses it after the next
     * layout; an unknown id falls back to the first entry.
     */
    private fun openDrawer() {
        if (binding.categoryDrawer.visibility == View.VISIBLE) return
        binding.categoryDrawer.visibility = View.VISIBLE
        val selected = categories.indexOfFirst { it.category_id == selectedCategoryId }.coerceAtLeast(0)
        binding.drawerCategories.scrollToPosition(selected)
        binding.drawerCategories.post {
            binding.drawerCategories.findViewHolderForAdapterPosition(selected)?.itemView?.requestFocus()
        }
    }

    /**
     * Focus returns to the channel cell of the first visible guide row, or row 0 when none is laid
     * out.
     */
    private fun closeDrawer() {
        if (binding.categoryDrawer.visibility != View.VISIBLE) return
        binding.categoryDrawer.visibility = View.GONE
        val layoutManager = binding.guide.layoutManager as? LinearLayoutManager
        val first = layoutManager?.findFirstVisibleItemPosition()?.takeIf { it >= 0 } ?: 0
        focusChannelRow(first)
    }

    /**
     * Uses the stream the shared session is tuned to, not the focused row. Returns false when
     * nothing is tuned or that stream is no longer in allRows, which the tablet UI turns into a
     * toast.
     */
    private fun openCurrentPreviewFullScreen(): Boolean {
        val streamId = PlayerSession.currentStreamId ?: return false
        val stream = allRows
            .firstOrNull { it.stream.stream_id == streamId }
            ?.stream
            ?: return false

        activePreviewStreamId = streamId
        // Set before play so onStop keeps the shared player running.
        returningFromFullScreen = true
        binding.guidePreview.player = null
        play(stream)
        return true
    }

    /**
     * A held Left opens full screen on the third ACTION_DOWN of one press (repeatCount 2), once;
     * leftHoldHandled blocks later repeats until ACTION_UP. If nothing is tuned, the event carries
     * on as a normal Left press.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            when {
                event.action == KeyEvent.ACTION_UP -> {
                    leftHoldHandled = false
                }

                event.action == KeyEvent.ACTION_DOWN &&
                    event.repeatCount >= 2 &&
                    !leftHoldHandled -> {
                    leftHoldHandled = true
                    if (openCurrentPreviewFullScreen()) return true
                }
            }
        }

        // Everything below handles key-down only; key-up events go straight to the default
        // handling.
        if (event.action != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event)

        // While the drawer is open, Back and Right close it, Left is swallowed, and Up at the
        // first category or Down at the last is swallowed so focus cannot leave the list.
        if (binding.categoryDrawer.visibility == View.VISIBLE) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    closeDrawer()
                    awaitingExitConfirmation = false
                    return true
                }

                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val first = 0
                    val last = (binding.drawerCategories.adapter?.itemCount ?: 0) - 1
                    val position = currentFocus
                        ?.let { binding.drawerCategories.findContainingViewHolder(it)?.bindingAdapterPosition }
                        ?: RecyclerView.NO_POSITION

                    if (position != RecyclerView.NO_POSITION) {
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && position <= first) return true
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position >= last) return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> return true
            }
            return super.dispatchKeyEvent(event)
        }

        // Up and Down in the guide are routed here instead of by default focus search. From a
        // channel cell they move to the next row's channel cell; from a programme they move to the
        // matching programme in the next row. Past the first or last row the key is consumed and
        // nothing moves.
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                val focused = currentFocus
                val holder = focused?.let { binding.guide.findContainingViewHolder(it) as? GuideAdapter.Holder }
                if (focused != null && holder != null) {
                    val current = holder.bindingAdapterPosition
                    if (current == RecyclerView.NO_POSITION) return super.dispatchKeyEvent(event)

                    val target = if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        current - 1
                    } else {
                        current + 1
                    }

                    if (target !in visibleRows.indices) return true

                    if (!isDescendantOf(focused, holder.binding.channelInfo)) {
                        // If the focused view is not inside a programme cell, the anchor is null
                        // and default handling takes over.
                        val anchorTime = focusedProgramAnchorTime(focused, holder) ?: return super.dispatchKeyEvent(event)
                        focusProgramInRow(target, anchorTime)
                        return true
                    }

                    focusChannelRow(target)
                    return true
                }
            }
        }

        // Back never leaves this screen; it opens the category drawer.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            openDrawer()
            awaitingExitConfirmation = false
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Walks up the parent chain; the child itself counts, so a focused channelInfo returns true.
     */
    private fun isDescendantOf(child: View, parent: View): Boolean {
        var current: View? = child
        while (current != null) {
            if (current === parent) return true
            current = current.parent as? View
        }
        return false
    }

    /**
     * An unparsable start becomes Long.MAX_VALUE, so it never matches isProgramAt.
     */
    private fun programStartMs(program: EpgEntry): Long =
        EpgUtils.parseDate(program.start)?.time ?: Long.MAX_VALUE

    /**
     * Half-open test, true when start <= timeMs < end; an unparsable end becomes Long.MIN_VALUE
     * and makes it false.
     */
    private fun isProgramAt(program: EpgEntry, timeMs: Long): Boolean {
        val start = programStartMs(program)
        val end = EpgUtils.parseDate(program.end)?.time ?: Long.MIN_VALUE
        return start <= timeMs && timeMs < end
    }

    /**
     * Scrolls the target row into view, then after layout picks a programme: the one airing now,
     * else the one covering anchorTimeMs, else the one whose start is nearest to now. The now
     * check comes first, so with the clock at 20:40 the row's current programme wins even when the
     * anchor points elsewhere.
     */
    private fun focusProgramInRow(rowPosition: Int, anchorTimeMs: Long) {
        if (rowPosition !in visibleRows.indices) return

        binding.guide.scrollToPosition(rowPosition)
        binding.guide.post {
            val rowHolder = binding.guide.findViewHolderForAdapterPosition(rowPosition) as? GuideAdapter.Holder
                ?: return@post
            val programs = visibleRows[rowPosition].programs
            if (programs.isEmpty()) {
                rowHolder.binding.channelInfo.requestFocus()
                return@post
            }

            val now = System.currentTimeMillis()
            val targetIndex = when {
                programs.indexOfFirst { isProgramAt(it, now) } >= 0 ->
                    programs.indexOfFirst { isProgramAt(it, now) }

                programs.indexOfFirst { isProgramAt(it, anchorTimeMs) } >= 0 ->
                    programs.indexOfFirst { isProgramAt(it, anchorTimeMs) }

                else ->
                    programs.indices.minByOrNull { index ->
                        abs(programStartMs(programs[index]) - now)
                    } ?: 0
            }

            // The inner programme list is scrolled, then focused after its own layout; if that
            // cell is still not bound, focus goes to the channel cell instead.
            rowHolder.binding.programs.scrollToPosition(targetIndex)
            rowHolder.binding.programs.post {
                rowHolder.binding.programs.findViewHolderForAdapterPosition(targetIndex)
                    ?.itemView
                    ?.requestFocus()
                    ?: rowHolder.binding.channelInfo.requestFocus()
            }
        }
    }

    /**
     * Midpoint of the focused programme: 20:00–21:00 gives 20:30. Returns the start if the end
     * does not parse, and null if the focused view is not a programme cell of a visible row.
     */
    private fun focusedProgramAnchorTime(focused: View, rowHolder: GuideAdapter.Holder): Long? {
        val programHolder = rowHolder.binding.programs.findContainingViewHolder(focused) ?: return null
        val rowPosition = rowHolder.bindingAdapterPosition
        val programPosition = programHolder.bindingAdapterPosition
        if (rowPosition !in visibleRows.indices) return null
        val programs = visibleRows[rowPosition].programs
        if (programPosition !in programs.indices) return null
        val program = programs[programPosition]
        val start = EpgUtils.parseDate(program.start)?.time ?: return null
        val end = EpgUtils.parseDate(program.end)?.time ?: return start
        return start + ((end - start).coerceAtLeast(0) / 2L)
    }

    /**
     * The row may not be bound yet after scrolling, so focus is attempted after a layout post and
     * retried up to four more times, 50 ms apart. If every attempt fails, focus stays where it
     * was.
     */
    private fun focusChannelRow(position: Int) {
        if (position !in visibleRows.indices) return
        binding.guide.scrollToPosition(position)
        requestChannelFocus(position, attemptsLeft = 4)
    }

    private fun requestChannelFocus(position: Int, attemptsLeft: Int) {
        binding.guide.post {
            val focused = (binding.guide.findViewHolderForAdapterPosition(position) as? GuideAdapter.Holder)
                ?.binding
                ?.channelInfo
                ?.requestFocus() == true
            if (!focused && attemptsLeft > 0) {
                binding.guide.postDelayed({ requestChannelFocus(position, attemptsLeft - 1) }, 50)
            }
        }
    }

    private fun showExitConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("Exit Dino TV?")
            .setMessage("Are you sure you want to exit the app?")
            .setPositiveButton("Yes") { _, _ ->
                PlayerSession.release()
                previewPlayer = null
                finishAffinity()
            }
            .setNegativeButton("No") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * What is needed to put focus back after a dialog: the stream, its row index when captured,
     * and the top offset of the row view in pixels.
     */
    private data class GuideFocusSnapshot(
        val streamId: Int,
        val previousIndex: Int,
        val topOffset: Int
    )

    /**
     * A stream not in visibleRows is recorded at index 0. The offset comes from the bound holder
     * or the layout manager's view, and is 0 when the row is off screen.
     */
    private fun captureGuideFocus(streamId: Int): GuideFocusSnapshot {
        val focusedIndex = visibleRows.indexOfFirst { it.stream.stream_id == streamId }
            .coerceAtLeast(0)

        val layoutManager = binding.guide.layoutManager as? LinearLayoutManager
        val holder = binding.guide.findViewHolderForAdapterPosition(focusedIndex) as? GuideAdapter.Holder

        val topOffset = holder?.itemView?.top
            ?: layoutManager?.findViewByPosition(focusedIndex)?.top
            ?: 0

        return GuideFocusSnapshot(
            streamId = streamId,
            previousIndex = focusedIndex,
            topOffset = topOffset
        )
    }

    /**
     * The stream is looked up again because the dialog may have changed the list, for example by
     * removing it from Favorites while that view is shown; then the old index is used, clamped to
     * the new size. The 180 ms delay lets the scroll run after the dialog has gone.
     */
    private fun restoreGuideFocusAfterDialog(snapshot: GuideFocusSnapshot) {
        if (visibleRows.isEmpty()) return

        val targetIndex = visibleRows.indexOfFirst { it.stream.stream_id == snapshot.streamId }
            .takeIf { it >= 0 }
            ?: snapshot.previousIndex.coerceIn(0, visibleRows.lastIndex)

        val layoutManager = binding.guide.layoutManager as? LinearLayoutManager
            ?: return

        binding.guide.postDelayed({
            layoutManager.scrollToPositionWithOffset(targetIndex, snapshot.topOffset)
            requestRestoredGuideFocus(targetIndex, attemptsLeft = 8)
        }, 180)
    }

    /**
     * Each attempt waits 60 ms; starting with attemptsLeft 8 this gives up to nine attempts.
     */
    private fun requestRestoredGuideFocus(targetIndex: Int, attemptsLeft: Int) {
        binding.guide.postDelayed({
            val focused = (
                binding.guide.findViewHolderForAdapterPosition(targetIndex) as? GuideAdapter.Holder
                )?.binding
                ?.channelInfo
                ?.requestFocus() == true

            if (!focused && attemptsLeft > 0) {
                requestRestoredGuideFocus(targetIndex, attemptsLeft - 1)
            }
        }, 60)
    }

    /**
     * Focused buttons get the dino_green tint and the category focus text colour; others get
     * panel_alt and the primary text colour, so the focused choice is visible with a remote.
     */
    private fun updateDialogButtonAppearance(button: Button, hasFocus: Boolean) {
        button.backgroundTintList = ColorStateList.valueOf(
            getColor(
                if (hasFocus) R.color.dino_green else R.color.panel_alt
            )
        )
        button.setTextColor(
            getColor(
                if (hasFocus) R.color.category_focus_text else R.color.text_primary
            )
        )
    }

    /**
     * Applies the current focus state once, then follows changes; this replaces any earlier focus
     * listener on the button.
     */
    private fun applyDialogButtonTheme(button: Button) {
        updateDialogButtonAppearance(button, button.hasFocus())

        button.setOnFocusChangeListener { _, hasFocus ->
            updateDialogButtonAppearance(button, hasFocus)
        }
    }

    /**
     * True from the moment a held Left is acted on until the key is released.
     */
    private var leftHoldHandled = false

    /**
     * Long-press menu for one channel. The favourite state is read once when the dialog opens and
     * fixes the button text. Move Up and Move Down are shown only for a favourite while the
     * Favorites view is selected.
     */
    private fun showChannelActions(stream: LiveStream) {
        val view = DialogChannelActionsBinding.inflate(LayoutInflater.from(this))
        val dialog = AlertDialog.Builder(this).setView(view.root).create()

        val favorites = FavoritesStore.ids(this)
        val isFavorite = stream.stream_id in favorites

        view.dialogTitle.text = if (isFavorite) {
            "${stream.name} is in Favorites"
        } else {
            "Add ${stream.name} to Favorites?"
        }

        view.addFavorite.text = if (isFavorite) {
            "Remove from Favorites"
        } else {
            "Add to Favorites"
        }

        val isFavoritesCategory = selectedCategoryId == "__favorites__"
        view.moveUp.visibility = if (isFavoritesCategory && isFavorite) View.VISIBLE else View.GONE
        view.moveDown.visibility = if (isFavoritesCategory && isFavorite) View.VISIBLE else View.GONE
        view.addFavorite.setOnClickListener {
            // The snapshot is taken before the change, while the row is still where the user saw
            // it.
            val focusSnapshot = captureGuideFocus(stream.stream_id)

            FavoritesStore.toggle(this, stream.stream_id)

            val updatedFavorites = FavoritesStore.ids(this)
            FavoriteOrderStore.normalize(this, updatedFavorites)

            // Rebuilding visibleRows first makes a removed favourite vanish from the Favorites
            // view; the row, if still visible, is then rebound.
            applyCategory(restoreFocus = false)

            visibleRows.indexOfFirst { it.stream.stream_id == stream.stream_id }
                .takeIf { it >= 0 }
                ?.let { guideAdapter.notifyItemChanged(it) }

            // The dismiss listener is set just before dismiss, so focus is restored only after the
            // dialog has closed and only for this action; Cancel sets none.
            dialog.setOnDismissListener {
                restoreGuideFocusAfterDialog(focusSnapshot)
            }
            dialog.dismiss()
        }

        // The second dialog opens only after this one has been dismissed and the guide has run one
        // more posted frame.
        view.manageMultipleFavorites.setOnClickListener {
            dialog.setOnDismissListener {
                binding.guide.post {
                    showMultipleFavoritesDialog(stream.stream_id)
                }
            }
            dialog.dismiss()
        }
        view.moveUp.setOnClickListener {
            val focusSnapshot = captureGuideFocus(stream.stream_id)
            val updatedFavorites = FavoritesStore.ids(this)
            FavoriteOrderStore.moveUp(this, stream.stream_id, updatedFavorites)

            applyCategory(restoreFocus = false)

            dialog.setOnDismissListener {
                restoreGuideFocusAfterDialog(focusSnapshot)
            }
            dialog.dismiss()
        }

        view.moveDown.setOnClickListener {
            val focusSnapshot = captureGuideFocus(stream.stream_id)
            val updatedFavorites = FavoritesStore.ids(this)
            FavoriteOrderStore.moveDown(this, stream.stream_id, updatedFavorites)

            applyCategory(restoreFocus = false)

            dialog.setOnDismissListener {
                restoreGuideFocusAfterDialog(focusSnapshot)
            }
            dialog.dismiss()
        }
        view.cancel.setOnClickListener { dialog.dismiss() }

        // Styling and the first focus wait until the dialog is shown and its buttons are attached.
        dialog.setOnShowListener {
            listOf(
                view.addFavorite,
                view.manageMultipleFavorites,
                view.moveUp,
                view.moveDown,
                view.cancel
            ).forEach { b ->
                applyDialogButtonTheme(b)
            }

            view.addFavorite.requestFocus()
        }

        dialog.show()
    }

    /**
     * In the Favorites view the list offers every channel, so non-favourites can be added;
     * elsewhere it offers the channels of the current view. Ticks change only a copy of the
     * favourite set: Save writes it, re-filters and restores focus, while Cancel drops it.
     */
    private fun showMultipleFavoritesDialog(preferredStreamId: Int) {
        val fullList = if (selectedCategoryId == "__favorites__") {
            allRows
        } else {
            visibleRows
        }

        if (fullList.isEmpty()) {
            Toast.makeText(this, "There are no channels to select.", Toast.LENGTH_SHORT).show()
            return
        }

        val tempFavorites = FavoritesStore.ids(this).toMutableSet()

        val labels = fullList.mapIndexed { index, row ->
            "${index + 1}. ${row.stream.name}"
        }.toTypedArray<CharSequence>()

        val checkedItems = BooleanArray(fullList.size) { index ->
            fullList[index].stream.stream_id in tempFavorites
        }

        // Captured before the dialog shows, while the guide is still laid out as the user left it.
        val focusSnapshot = captureGuideFocus(preferredStreamId)

        val multiDialog = AlertDialog.Builder(this)
            .setTitle("Manage Multiple Favorites")
            .setMultiChoiceItems(labels, checkedItems) { _, which, isChecked ->
                val streamId = fullList[which].stream.stream_id
                if (isChecked) tempFavorites.add(streamId)
                else tempFavorites.remove(streamId)
            }
            .setPositiveButton("Save") { _, _ ->
                FavoritesStore.setIds(this, tempFavorites)
                FavoriteOrderStore.normalize(this, tempFavorites)
                applyCategory(restoreFocus = false)
                guideAdapter.notifyDataSetChanged()

                // With the 180 ms delay inside restoreGuideFocusAfterDialog, the scroll happens
                // about 360 ms after Save.
                binding.guide.postDelayed({
                    restoreGuideFocusAfterDialog(focusSnapshot)
                }, 180)

                Toast.makeText(this, "Favorites updated", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancel", null)
            .create()

        multiDialog.setOnShowListener {
            val saveBtn = multiDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val cancelBtn = multiDialog.getButton(AlertDialog.BUTTON_NEGATIVE)

            saveBtn.text = "Save"
            cancelBtn.text = "Cancel"

            saveBtn.isFocusable = true
            cancelBtn.isFocusable = true

            applyDialogButtonTheme(saveBtn)
            applyDialogButtonTheme(cancelBtn)
        }

        // Back while focus is in the list moves focus to Save instead of closing. Back with Save
        // or Cancel focused returns false and gets the dialog's default handling, which cancels
        // it.
        multiDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                val saveBtn = multiDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val cancelBtn = multiDialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                if (!saveBtn.hasFocus() && !cancelBtn.hasFocus()) {
                    saveBtn.requestFocus()
                    return@setOnKeyListener true
                }
            }
            false
        }

        multiDialog.show()
    }

    /**
     * A click on the channel the session is tuned to opens full screen, but only once the player
     * holds a media item; any other click tunes the preview.
     */
    private fun handleChannelClick(stream: LiveStream) {
        val currentId = PlayerSession.currentStreamId
        val alreadyPlayingThisChannel = currentId == stream.stream_id && previewPlayer?.currentMediaItem != null

        if (alreadyPlayingThisChannel) {
            returningFromFullScreen = true
            binding.guidePreview.player = null
            play(stream)
            return
        }

        startPreview(stream)
        binding.selectedProgramTitle.text = stream.name
        binding.selectedProgramTime.text = "Playing in preview"
        binding.selectedProgram.text = if (isTabletTouchUi) {
            "Tap the preview for full screen. Hold the channel to manage Favorites."
        } else {
            "Press OK again for instant full screen. Long-press for Favorites."
        }
    }

    /**
     * Sets both the view's keepScreenOn and the window flag, and clears both when disabled.
     */
    private fun setPreviewKeepAwake(enabled: Boolean) {
        binding.guidePreview.keepScreenOn = enabled
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun showPlaybackModeDialog() {
        val modes = PlaybackMode.entries.toTypedArray()
        val labels = modes.map {
            when (it) {
                PlaybackMode.FAST -> "Fast — quick startup with safer sync buffering"
                PlaybackMode.BALANCED -> "Balanced — recommended for long playback"
                PlaybackMode.STABLE -> "Stable — strongest buffering and sync protection"
            }
        }.toTypedArray<CharSequence>()
        val current = PlaybackTuning.getMode(this)
        val selected = modes.indexOf(current)

        AlertDialog.Builder(this)
            .setTitle("Playback Mode")
            .setSingleChoiceItems(labels, selected) { dialog, which ->
                val mode = modes[which]
                PlaybackTuning.setMode(this, mode)
                rebuildPreviewPlayer()
                Toast.makeText(this, "${mode.displayName} playback mode enabled", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
                closeDrawer()
                awaitingExitConfirmation = false
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Used when the playback mode changes. The tuned stream id is read before release, and
     * previewListener is cleared so ensurePreviewPlayer attaches a listener to the new session
     * player. The preview restarts only if that stream is still in allRows.
     */
    private fun rebuildPreviewPlayer() {
        val streamId = PlayerSession.currentStreamId
        binding.guidePreview.player = null
        previewPlayer = null
        previewListener = null
        PlayerSession.release()
        ensurePreviewPlayer()

        if (streamId != null) {
            val stream = allRows.firstOrNull { it.stream.stream_id == streamId }?.stream
            if (stream != null) startPreview(stream)
        }
    }

    /**
     * Shown when focus lands on a channel cell; the hint text differs between touch and remote
     * layouts.
     */
    private fun showChannelOnly(stream: LiveStream) {
        binding.selectedProgramTitle.text = stream.name
        binding.selectedProgramTime.text = if (isTabletTouchUi) {
            "Tap the channel to load preview"
        } else {
            "Press OK to load preview"
        }
        binding.selectedProgram.text = if (isTabletTouchUi) {
            "Tap once for preview, tap the preview for full screen, or hold the channel for Favorites."
        } else {
            "Press OK once for preview, again for full screen. Long-press for Favorites."
        }
    }

    /**
     * A blank cleaned title or description falls back to fixed text; the time line joins the
     * formatted start, end and channel name.
     */
    private fun showProgram(stream: LiveStream, program: EpgEntry) {
        val cleanTitle = EpgUtils.cleanText(program.title)
            .ifBlank { "No guide information" }

        binding.selectedProgramTitle.text = cleanTitle

        binding.selectedProgramTime.text =
            "${EpgUtils.formatTime(this, program.start)} – ${EpgUtils.formatTime(this, program.end)}  •  ${stream.name}"

        val cleanDescription = EpgUtils.cleanText(program.description)

        binding.selectedProgram.text = cleanDescription
            .ifBlank { "No description available." }
    }

    /**
     * The view is bound to the current player before tuning, and previewPlayer is then replaced
     * with what PlayerSession.tune returns.
     */
    private fun startPreview(stream: LiveStream) {
        ensurePreviewPlayer()
        activePreviewStreamId = stream.stream_id
        lastPreviewStreamId = stream.stream_id
        binding.previewStatus.visibility = View.GONE
        binding.previewLoading.visibility = View.VISIBLE
        binding.guidePreview.player = previewPlayer
        previewPlayer = PlayerSession.tune(this, stream.stream_id, streamUrl(stream.stream_id))
    }

    /**
     * The spinner shows while buffering, or while idle with a tuned stream; a playing or ready
     * player then hides both spinner and status text, overriding the first check.
     */
    private fun updatePreviewLoadingState(player: Player) {
        val shouldShowLoading = when {
            player.playbackState == Player.STATE_BUFFERING -> true

            player.playbackState == Player.STATE_IDLE &&
                    PlayerSession.currentStreamId != null -> true

            else -> false
        }

        binding.previewLoading.visibility =
            if (shouldShowLoading) View.VISIBLE else View.GONE

        if (player.isPlaying || player.playbackState == Player.STATE_READY) {
            binding.previewLoading.visibility = View.GONE
            binding.previewStatus.visibility = View.GONE
        }
    }

    /**
     * The listener is attached once per player instance. Code that releases the session must clear
     * previewListener, as rebuildPreviewPlayer does, or the new player gets no listener.
     */
    private fun ensurePreviewPlayer() {
        val shared = PlayerSession.get(this)

        previewPlayer = shared

        // Reassigned only when it differs, so repeated calls do not detach and reattach the view.
        if (binding.guidePreview.player !== shared) {
            binding.guidePreview.player = shared
        }

        binding.guidePreview.useController = false
        binding.guidePreview.keepScreenOn = true

        // previewListener doubles as the flag that a listener is already attached.
        if (previewListener == null) {
            shared.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_BUFFERING -> {
                            binding.previewLoading.visibility = View.VISIBLE
                            binding.previewStatus.visibility = View.GONE
                            setPreviewKeepAwake(true)
                        }

                        Player.STATE_READY -> {
                            binding.previewLoading.visibility = View.GONE
                            binding.previewStatus.visibility = View.GONE
                            // When ready, the screen stays awake only if playback has been
                            // requested.
                            setPreviewKeepAwake(shared.playWhenReady)
                        }

                        Player.STATE_IDLE -> {
                            binding.previewLoading.visibility = View.GONE
                            setPreviewKeepAwake(false)
                        }

                        Player.STATE_ENDED -> {
                            binding.previewLoading.visibility = View.GONE
                            setPreviewKeepAwake(false)
                        }
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    setPreviewKeepAwake(isPlaying)
                    if (isPlaying) {
                        binding.previewLoading.visibility = View.GONE
                        binding.previewStatus.visibility = View.GONE
                    }
                }

                // Errors hide the spinner and show a retry hint; the status stays visible until
                // buffering, ready or playing hides it.
                override fun onPlayerError(error: PlaybackException) {
                    binding.previewLoading.visibility = View.GONE
                    binding.previewStatus.text = if (isTabletTouchUi) {
                        "Preview could not load. Tap the channel to retry."
                    } else {
                        "Preview could not load. Press OK again to retry."
                    }
                    binding.previewStatus.visibility = View.VISIBLE
                    lastPreviewStreamId = null
                    setPreviewKeepAwake(false)
                }
            }.also { previewListener = it })
        }

        updatePreviewLoadingState(shared)
    }

    /**
     * Clears the full-screen flag and, when the session still has a tuned stream, rebinds the
     * preview to it and resumes play. With nothing tuned, the preview stays as it was.
     */
    private fun resumePreviewAfterFullScreen() {
        returningFromFullScreen = false
        val streamId = PlayerSession.currentStreamId ?: return

        activePreviewStreamId = streamId

        ensurePreviewPlayer()

        val shared = PlayerSession.get(this)
        previewPlayer = shared

        binding.guidePreview.player = null
        binding.guidePreview.player = shared

        binding.previewLoading.visibility = View.VISIBLE
        binding.previewStatus.visibility = View.GONE

        shared.playWhenReady = true

        if (shared.playbackState == Player.STATE_IDLE) {
            shared.prepare()
        }

        shared.play()

        binding.guidePreview.post {
            binding.guidePreview.player = shared
            shared.playWhenReady = true
            shared.play()
            updatePreviewLoadingState(shared)
        }

        updatePreviewLoadingState(shared)
    }

    private fun streamUrl(id: Int): String = ApiClient.streamUrl(this, id)

    /**
     * Records the channel as recent, then opens PlayerActivity with a channel list to switch
     * through: the visible rows if they hold this stream, else all rows. The id, name and icon
     * arrays share one order, and current_index points at the stream, or 0 if it is missing.
     */
    private fun play(stream: LiveStream) {
        RecentStore.add(this, stream.stream_id)

        val displayedRows = visibleRows.map { it.stream }
        val fullRows = allRows.map { it.stream }

        val playbackRows = if (displayedRows.any { it.stream_id == stream.stream_id }) {
            displayedRows
        } else {
            fullRows
        }

        val playbackIndex = playbackRows
            .indexOfFirst { it.stream_id == stream.stream_id }
            .coerceAtLeast(0)

        val ids = playbackRows.map { it.stream_id }.toIntArray()
        val names = playbackRows.map { it.name }.toTypedArray()
        val icons = playbackRows.map { it.stream_icon }.toTypedArray()

        // The gear symbol is stripped from the label, and a blank or unknown label becomes All
        // Channels.
        val categoryLabel = categories
            .firstOrNull { it.category_id == selectedCategoryId }
            ?.category_name
            ?.replace("⚙", "")
            ?.trim()
            ?.ifBlank { "All Channels" }
            ?: "All Channels"

        fullScreenLauncher.launch(
            Intent(this, PlayerActivity::class.java)
                .putExtra("name", stream.name)
                .putExtra("url", streamUrl(stream.stream_id))
                .putExtra("current_index", playbackIndex)
                .putExtra("stream_ids", ids)
                .putExtra("stream_names", names)
                .putExtra("stream_icons", icons)
                .putExtra("category_label", categoryLabel)
        )
    }

    /**
     * Stored stream ids that are not positive become null, and negative row positions and scroll
     * values are raised to 0. The row offset is kept as stored, since a partly scrolled-off row
     * has a negative top.
     */
    private fun restoreSavedGuideState() {
        selectedCategoryId =
            guideStatePrefs.getString("selected_category_id", "__all__") ?: "__all__"

        pendingRestoreStreamId =
            guideStatePrefs.getInt("selected_stream_id", -1).takeIf { it > 0 }

        pendingRestoreRowPosition =
            guideStatePrefs.getInt("row_position", 0).coerceAtLeast(0)

        pendingRestoreRowOffset =
            guideStatePrefs.getInt("row_offset", 0)

        pendingRestoreTimelineX =
            guideStatePrefs.getInt("timeline_x", 0).coerceAtLeast(0)
    }

    /**
     * Records the first visible row, its top offset, the preview stream or else that row's stream,
     * and the horizontal scroll. -1 is written when no stream is known, which restore reads as
     * none.
     */
    private fun saveGuideState() {
        if (!::binding.isInitialized) return

        val layoutManager = binding.guide.layoutManager as? LinearLayoutManager

        val rowPosition = layoutManager
            ?.findFirstVisibleItemPosition()
            ?.takeIf { it >= 0 }
            ?: 0

        val rowOffset = layoutManager
            ?.findViewByPosition(rowPosition)
            ?.top
            ?: 0

        val streamId = activePreviewStreamId
            ?: visibleRows.getOrNull(rowPosition)?.stream?.stream_id
            ?: -1

        guideStatePrefs.edit()
            .putString("selected_category_id", selectedCategoryId)
            .putInt("selected_stream_id", streamId)
            .putInt("row_position", rowPosition)
            .putInt("row_offset", rowOffset)
            .putInt("timeline_x", binding.timelineScroll.scrollX)
            .apply()
    }

    /**
     * The flag turns repeat calls into no-ops. The view and the session player are released first,
     * and the restart is posted so it runs after the current callback returns.
     */
    private fun routeToSelectedGuide() {
        if (deviceModeSwitchInProgress) return
        deviceModeSwitchInProgress = true
        if (::binding.isInitialized) {
            binding.guidePreview.player = null
        }
        previewPlayer = null
        PlayerSession.release()
        window.decorView.post {
            DeviceProfile.restartInCorrectGuide(this)
        }
    }

    /**
     * Each resume checks the guide class, so a device mode changed elsewhere takes effect on
     * return; otherwise font settings are reapplied once the adapters exist.
     */
    override fun onResume() {
        super.onResume()
        if (!DeviceProfile.isCorrectGuideActivity(this)) {
            routeToSelectedGuide()
        } else if (::guideAdapter.isInitialized) {
            applyGuideFontSize()
        }
    }

    /**
     * State is saved on every stop. The shared player pauses unless full screen is opening or the
     * screen is switching to the other guide.
     */
    override fun onStop() {
        saveGuideState()

        if (!returningFromFullScreen && !deviceModeSwitchInProgress) {
            previewPlayer?.pause()
        }

        super.onStop()
    }

    override fun onDestroy() {
        // Stops the 30-second clock so it no longer touches this activity's views.
        guideClockHandler.removeCallbacks(guideClockRunnable)
        setPreviewKeepAwake(false)
        // The view and the preview listener drop the shared player without releasing it, since
        // other screens use the same session.
        binding.guidePreview.player = null
        previewListener?.let { previewPlayer?.removeListener(it) }
        previewPlayer = null
        super.onDestroy()
    }
}
