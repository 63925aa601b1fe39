/*
 * Drives TabletGuideActivity under Robolectric on a 1280x720dp screen, as a subclass of
 * SignedInTest, against the portal that PortalStandIn serves and whose requests it records. Each
 * test builds the activity with open(), or with open2() after restoring a five-channel category,
 * and then reads the grid through row() and titles(). Those helpers scroll the RecyclerView until
 * a holder exists for the asked position. Category picks go through the drawer behind menuHint,
 * D-pad keys through press(), and activity results are fed back with receiveResult. PlayerSession
 * and the favourite and recent stores are shared, so later assertions in a test build on its
 * earlier steps.
 */
package com.alroro.dinotv

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class GuideActivityTest : SignedInTest() {
    /**
     * Assigned only by open(), open2() or a direct buildActivity; reading guide before one of them
     * runs throws, because the property is lateinit.
     */
    private lateinit var controller: ActivityController<TabletGuideActivity>
    /**
     * A getter, not a stored value, so after open2() replaces the controller every helper reaches
     * the new activity.
     */
    private val guide get() = controller.get()

    /**
     * setup() takes the activity through create, start and resume. The method returns only once
     * all 20 channel rows exist and the late rows carry programmes, so tests can read cells
     * without waiting on their own.
     */
    private fun open(): TabletGuideActivity {
        controller = Robolectric.buildActivity(TabletGuideActivity::class.java).setup()
        // The last batch of short EPG has arrived once Junior Science (row 19) shows programmes;
        // a Kids programme can start after the half hour, behind a placeholder.
        waitUntil { rows().itemCount == 20 && titles(18).any { it != "No guide information" } }
        return guide
    }

    /**
     * Lays the list out at its current size before the adapter is read, so pending adapter changes
     * reach the child views; the !! assumes the adapter is already set.
     */
    private fun rows() = guide.findViewById<RecyclerView>(R.id.guide).also { it.layout(0, 0, it.width, it.height) }.adapter!!

    /**
     * A RecyclerView keeps holders only for laid-out positions, so off-screen rows would return
     * null without the scroll and the wait; the cast assumes every row uses GuideAdapter.Holder.
     */
    private fun row(position: Int): GuideAdapter.Holder {
        val list = guide.findViewById<RecyclerView>(R.id.guide)
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as GuideAdapter.Holder
    }

    /**
     * Returns the cells' titles in child order, left to right, with placeholders reading "No guide
     * information".
     */
    private fun titles(position: Int): List<String> {
        val programs = row(position).binding.programs
        return (0 until programs.childCount).map { programs.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    private fun text(id: Int) = guide.findViewById<TextView>(id).text.toString()

    /**
     * Clicks the first drawer entry whose text equals name, once it shows; every drawer child is
     * cast to TextView, including the Settings entry.
     */
    private fun pickCategory(name: String) {
        guide.findViewById<View>(R.id.menuHint).performClick()
        val drawer = guide.findViewById<RecyclerView>(R.id.drawerCategories)
        waitUntil { (0 until drawer.childCount).any { (drawer.getChildAt(it) as TextView).text == name } }
        (0 until drawer.childCount).map { drawer.getChildAt(it) as TextView }.first { it.text == name }.performClick()
        waitUntil { true }
    }

    /**
     * A D-pad key as the window delivers it: Robolectric's activity reports the focus it is told.
     */
    private fun press(keyCode: Int) {
        shadowOf(guide).setCurrentFocus(guide.window.decorView.findFocus())
        // Only a down event is sent, so the guide has to act on key down for these tests to pass.
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        waitUntil { true }
    }

    /**
     * Visits every position through row(), so the list scrolls across all rows to read their
     * names.
     */
    private fun channelNames() = (0 until rows().itemCount).map { row(it).binding.channelName.text.toString() }

    @Test
    fun loadsEveryChannelThenFillsTheGridFromShortEpg() {
        // commit() writes at once, so the 24-hour setting is already stored when the activity
        // reads it during setup.
        app.getSharedPreferences("dino_tv_ui", Context.MODE_PRIVATE).edit().putBoolean("clock_24_hour", true).commit()
        open()
        val timeline = guide.findViewById<LinearLayout>(R.id.timeline)
        // 16 half-hour labels span the 8-hour window. The pattern accepts "14:30" and rejects
        // "14:15" or "2:30 PM".
        assertEquals(16, timeline.childCount)
        val labels = (0 until 16).map { (timeline.getChildAt(it) as TextView).text.toString() }
        assertTrue(labels.toString(), labels.all { it.matches(Regex("\\d\\d:[03]0")) })
        // Dino News airs the News schedule in a 3-hour cycle; every cell is a real programme.
        assertTrue(titles(0).all { it in setOf("Morning Headlines", "World Report", "Business Hour", "Weather Watch") })
        // The first cell of a row is on air now, so its progress bar shows.
        assertEquals(View.VISIBLE, row(0).binding.programs.getChildAt(0).findViewById<View>(R.id.programProgress).visibility)
        // The channel without a guide keeps its 16 half-hour placeholders.
        assertEquals(List(16) { "No guide information" }, titles(19))
        // Programmes come from per-stream short EPG calls; the log must hold one for stream 120.
        assertTrue(PortalStandIn.requests().any { "action=get_short_epg" in it && "stream_id=120" in it })
    }

    @Test
    fun anUnreachablePortalShowsWhyTheGuideCouldNotLoad() {
        // Exceptions thrown on the test thread are collected here rather than ending the test. The
        // old handler comes back in finally, so later tests keep it.
        val uncaught = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            PortalStandIn.whileStopped {
                controller = Robolectric.buildActivity(TabletGuideActivity::class.java).setup()
                waitUntil { text(R.id.selectedProgramTitle) == "Unable to load guide" }
                waitUntil { true }
            }
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        // The displayed text is also the assertion message, so a failure shows what the guide
        // said.
        assertTrue(text(R.id.selectedProgram), text(R.id.selectedProgram).startsWith("Failed to connect"))
        assertEquals(View.GONE, guide.findViewById<View>(R.id.loading).visibility)
        // An empty list means the failed connection was reported on screen, not thrown on the main
        // thread.
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun drawerFiltersByCategoryFavoritesAndRecent() {
        open()
        guide.findViewById<View>(R.id.menuHint).performClick()
        val drawer = guide.findViewById<RecyclerView>(R.id.drawerCategories)
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.categoryDrawer).visibility)
        // Eight entries: Settings, three fixed lists and the four categories.
        waitUntil { drawer.childCount == 8 }
        assertEquals(
            listOf("⚙  Settings", "All Channels", "Favorites", "Recent", "News", "Sports", "Movies", "Kids"),
            (0 until 8).map { (drawer.getChildAt(it) as TextView).text.toString() }
        )
        guide.findViewById<View>(R.id.menuHint).performClick()

        pickCategory("Sports")
        assertEquals(listOf("Sport One", "Sport Two", "Goal TV", "Tennis Channel", "Extreme Sports"), channelNames())
        assertEquals("Sports", text(R.id.currentGroup))

        // The grid follows the saved order, not the set, so 105 (Weather One) comes before 102.
        FavoritesStore.setIds(app, setOf(105, 102))
        FavoriteOrderStore.save(app, listOf(105, 102))
        pickCategory("Favorites")
        assertEquals(listOf("Weather One", "Global 24"), channelNames())

        // Recent puts the last-added channel first: 103 (City News) was added after 110.
        RecentStore.add(app, 110)
        RecentStore.add(app, 103)
        pickCategory("Recent")
        assertEquals(listOf("City News", "Extreme Sports"), channelNames())
    }

    @Test
    fun backOpensTheDrawerAndRightClosesIt() {
        open()
        val drawer = guide.findViewById<View>(R.id.categoryDrawer)
        // Back goes straight to dispatchKeyEvent here; it opens the drawer and does not finish the
        // activity.
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(View.VISIBLE, drawer.visibility)
        assertTrue(!guide.isFinishing)
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(View.GONE, drawer.visibility)
    }

    @Test
    fun clickPreviewsThenSecondClickOpensThePlayerAndItsResultIsPreviewed() {
        open()
        // The first click only previews: stream 101 becomes current and its stream is requested.
        row(0).binding.channelInfo.performClick()
        assertEquals(101, PlayerSession.currentStreamId)
        waitUntil { PortalStandIn.requests().any { "GET /live/demo/dino123/101.ts" in it } }
        assertEquals("Dino News", text(R.id.selectedProgramTitle))

        // A second click on the previewed channel starts PlayerActivity for a result. It passes
        // the row index, all 20 stream ids, the name and the category label, and records the
        // channel in RecentStore.
        row(0).binding.channelInfo.performClick()
        val started = shadowOf(guide).nextStartedActivityForResult
        val intent = started.intent
        assertEquals(PlayerActivity::class.java.name, intent.component?.className)
        assertEquals(0, intent.getIntExtra("current_index", -1))
        assertEquals(20, intent.getIntArrayExtra("stream_ids")!!.size)
        assertEquals("Dino News", intent.getStringExtra("name"))
        assertEquals("All Channels", intent.getStringExtra("category_label"))
        assertEquals(listOf(101), RecentStore.ids(app))

        // RESULT_OK with current_stream_id 103 moves the preview to that channel, City News.
        shadowOf(guide).receiveResult(intent, Activity.RESULT_OK, Intent().putExtra("current_stream_id", 103))
        assertEquals("City News", text(R.id.selectedProgramTitle))
        assertEquals("Playing in preview", text(R.id.selectedProgramTime))

        // A cancelled result puts the shared player back in the preview, which pauses when the guide stops.
        guide.findViewById<View>(R.id.previewContainer).performClick()
        shadowOf(guide).receiveResult(shadowOf(guide).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertSame(PlayerSession.get(app), guide.findViewById<PlayerView>(R.id.guidePreview).player)
        // Once stopped, the shared player must not keep playing.
        controller.pause().stop()
        assertFalse(PlayerSession.get(app).playWhenReady)
    }

    @Test
    fun tapOnThePreviewOpensFullScreenAndAFailingStreamShowsTheRetryMessage() {
        open()
        // Straight after opening, with no channel chosen, tapping the preview starts nothing.
        guide.findViewById<View>(R.id.previewContainer).performClick()
        assertEquals(null, shadowOf(guide).nextStartedActivityForResult)

        // While the portal is stopped, previewing row 1 fails and the retry hint shows. A tap on
        // the preview afterwards still opens the player.
        PortalStandIn.whileStopped {
            row(1).binding.channelInfo.performClick()
            waitUntil { guide.findViewById<View>(R.id.previewStatus).visibility == View.VISIBLE }
            assertEquals("Preview could not load. Tap the channel to retry.", text(R.id.previewStatus))
        }
        guide.findViewById<View>(R.id.previewContainer).performClick()
        assertEquals(
            PlayerActivity::class.java.name,
            shadowOf(guide).nextStartedActivityForResult.intent.component?.className
        )
    }

    @Test
    fun longPressManagesFavoritesAndMovesThemInsideFavorites() {
        open()
        // City News is not yet a favourite, so the dialog offers to add it; adding it stores 103
        // and shows the star.
        row(2).binding.channelInfo.performLongClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("Add City News to Favorites?", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        dialog.findViewById<View>(R.id.addFavorite).performClick()
        waitUntil { row(2).binding.favoriteStar.visibility == View.VISIBLE }
        assertEquals(setOf(103), FavoritesStore.ids(app))

        row(0).binding.channelInfo.performLongClick()
        // The wait skips the earlier dialog and takes the new multi-select list. Checking items 0
        // and 4 and confirming adds 101 and 105 to 103.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.manageMultipleFavorites).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true && ShadowAlertDialog.getLatestAlertDialog() != dialog }
        val multiple = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(multiple).clickOnItem(0)
        shadowOf(multiple).clickOnItem(4)
        multiple.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { FavoritesStore.ids(app) == setOf(101, 103, 105) }

        pickCategory("Favorites")
        val first = channelNames()
        row(0).binding.channelInfo.performLongClick()
        dialog = ShadowDialog.getLatestDialog()
        // The first favourite can move down.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.moveDown).visibility)
        // Moving the first row down swaps the first two; moving the second row up swaps them back.
        dialog.findViewById<View>(R.id.moveDown).performClick()
        assertEquals(listOf(first[1], first[0], first[2]), channelNames())
        row(1).binding.channelInfo.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.moveUp).performClick()
        assertEquals(first, channelNames())
        row(0).binding.channelInfo.performLongClick()
        // On a channel already in Favorites the same button removes it, leaving 2 of the 3 rows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.addFavorite).performClick()
        assertEquals(2, rows().itemCount)
    }

    @Test
    fun tappingAProgrammeShowsItsDetailsAndDpadKeepsTheTimeAcrossRows() {
        open()
        // Child 1 is the programme after the one on air.
        val cell = row(0).binding.programs.getChildAt(1)
        val title = cell.findViewById<TextView>(R.id.title).text.toString()
        cell.performClick()
        assertEquals(title, text(R.id.selectedProgramTitle))
        assertTrue(text(R.id.selectedProgramTime).endsWith("•  Dino News"))
        assertTrue(text(R.id.selectedProgram).isNotBlank() && text(R.id.selectedProgram) != "No description available.")

        // D-pad: from a channel cell to the next one, then from a programme to the one at its time.
        row(0).binding.channelInfo.requestFocus()
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        waitUntil { row(1).binding.channelInfo.isFocused }
        // Each row's first cell is the programme on air now, whatever its length.
        val onAir = row(5).binding.programs.getChildAt(0)
        onAir.requestFocus()
        assertEquals(onAir.findViewById<TextView>(R.id.title).text.toString(), text(R.id.selectedProgramTitle))
        // Down from row 5's on-air cell focuses row 6's on-air cell, and the detail line names
        // that channel.
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        waitUntil { row(6).binding.programs.getChildAt(0).isFocused }
        assertTrue(text(R.id.selectedProgramTime).endsWith("•  Sport Two"))
    }

    @Test
    fun stopSavesCategoryAndScrollAndANewGuideRestoresThem() {
        open()
        pickCategory("Movies")
        // Category and horizontal scroll are saved on stop, then restored by a new guide after
        // destroy.
        guide.findViewById<HorizontalScrollView>(R.id.timelineScroll).scrollTo(440, 0)
        controller.pause().stop()
        controller.destroy()

        // A tablet is in touch mode, where focusing the restored channel does not scroll.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        try {
            // Movies has five channels, hence open2().
            open2()
            assertEquals("Movies", text(R.id.currentGroup))
            assertEquals(listOf("Movie Max", "Cinema Classics", "Action Movies", "Drama Films", "Comedy Central Plus"), channelNames())
            assertEquals(440, guide.findViewById<HorizontalScrollView>(R.id.timelineScroll).scrollX)
        } finally {
            // Touch mode is global to the instrumentation, so it is reset for the tests that
            // follow.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        }
    }

    /**
     * Waits for the five Movies rows and for real programmes in the first one.
     */
    private fun open2() {
        controller = Robolectric.buildActivity(TabletGuideActivity::class.java).setup()
        waitUntil { rows().itemCount == 5 && titles(0).none { it == "No guide information" } }
    }

    /**
     * Opens Settings from the drawer, as a user does, and hands back its result.
     */
    private fun settingsResult(action: String) {
        // The Settings entry starts SettingsActivity for a result, and the action returns under
        // "settings_action".
        pickCategory("⚙  Settings")
        val settings = shadowOf(guide).nextStartedActivityForResult.intent
        assertEquals(SettingsActivity::class.java.name, settings.component?.className)
        shadowOf(guide).receiveResult(settings, Activity.RESULT_OK, Intent().putExtra("settings_action", action))
    }

    @Test
    fun settingsResultsRefreshRebuildThePlayerAndSwitchGuide() {
        open()
        row(0).binding.channelInfo.performClick()
        val firstPlayer = PlayerSession.get(app)
        // Refresh must cause exactly one more channel-list request than were made before it.
        val streamsAsked = PortalStandIn.requests().count { "get_live_streams" in it }
        settingsResult("refresh")
        waitUntil { PortalStandIn.requests().count { "get_live_streams" in it } == streamsAsked + 1 }

        // After a playback mode change the session holds a new player, still on stream 101 from
        // the click above.
        PlaybackTuning.setMode(app, PlaybackMode.STABLE)
        settingsResult("playback_mode_changed")
        assertNotSame(firstPlayer, PlayerSession.get(app))
        assertEquals(101, PlayerSession.currentStreamId)

        // With phone mode configured, interface_changed finishes this guide and starts
        // MobileGuideActivity.
        DeviceProfile.setConfiguredMode(app, DeviceProfile.MODE_PHONE)
        settingsResult("interface_changed")
        waitUntil { guide.isFinishing }
        assertEquals(MobileGuideActivity::class.java.name, shadowOf(guide).nextStartedActivity.component?.className)
    }
}
