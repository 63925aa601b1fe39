/*
 * Drives MobileGuideActivity on Robolectric's default screen: a channel list with now-and-next
 * text, an inline player, a groups dialog, search, favourites and a full-screen mode that changes
 * channel on vertical swipes. open() waits for the "20 channels" count, row() scrolls the list
 * until a holder exists, and pickGroup clicks the named entry in the groups AlertDialog.
 * PlayerSession, RecentStore and FavoritesStore are shared, so each test's later assertions build
 * on its earlier clicks.
 */
package com.alroro.dinotv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MobileGuideActivityTest : SignedInTest() {
    private lateinit var guide: MobileGuideActivity

    private fun open() {
        guide = Robolectric.buildActivity(MobileGuideActivity::class.java).setup().get()
        // The channel count text serves as the sign that loading has finished.
        waitUntil { text(R.id.channelCount) == "20 channels" }
    }

    private fun text(id: Int) = guide.findViewById<TextView>(id).text.toString()

    private fun row(position: Int): MobileGuideAdapter.Holder {
        val list = guide.findViewById<RecyclerView>(R.id.channelList)
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as MobileGuideAdapter.Holder
    }

    private fun names(): List<String> {
        val count = guide.findViewById<RecyclerView>(R.id.channelList).adapter!!.itemCount
        return (0 until count).map { row(it).binding.channelName.text.toString() }
    }

    private fun pickGroup(name: String) {
        guide.findViewById<View>(R.id.groupsButton).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // indexOf gives -1 for a name not in the dialog, and that click would fail.
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.indexOf(name))
        waitUntil { text(R.id.currentCategory) == name }
    }

    @Test
    fun loadsChannelsThenNowAndNextOrSaysWhyItCannot() {
        open()
        assertEquals("All Channels", text(R.id.currentCategory))
        // Row 18 gets its guide text late, so later checks wait for it.
        waitUntil { row(18).binding.nowPlaying.text != "No guide information" }
        assertTrue(row(0).binding.nowPlaying.text.toString() in setOf("Morning Headlines", "World Report", "Business Hour", "Weather Watch"))
        assertTrue(row(0).binding.nextProgram.text.startsWith("Next "))
        assertEquals(View.VISIBLE, row(0).binding.progress.visibility)
        assertEquals("No guide information", row(19).binding.nowPlaying.text.toString())

        // A refresh with the portal stopped replaces the count with the error and hides the
        // spinner.
        PortalStandIn.whileStopped {
            guide.findViewById<View>(R.id.refreshButton).performClick()
            waitUntil { text(R.id.channelCount).startsWith("Unable to load channels: ") }
            assertEquals(View.GONE, guide.findViewById<View>(R.id.guideLoading).visibility)
        }
    }

    @Test
    fun groupsFavoritesRecentAndSearchFilterTheList() {
        // Stored before open() so the guide reads them at start. Favorites keep the saved order,
        // and Recent shows the newest first (112, then 107).
        FavoritesStore.setIds(app, setOf(118, 104))
        FavoriteOrderStore.save(app, listOf(118, 104))
        RecentStore.add(app, 107)
        RecentStore.add(app, 112)
        open()
        guide.findViewById<View>(R.id.groupsButton).performClick()
        assertEquals(
            listOf("All Channels", "Favorites", "Recent", "News", "Sports", "Movies", "Kids"),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() }
        )
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        pickGroup("Kids")
        assertEquals(listOf("Kids Zone", "Cartoon Planet", "Dino Kids", "Junior Science", "Family Fun"), names())
        assertEquals("5 channels", text(R.id.channelCount))
        pickGroup("Recent")
        assertEquals(listOf("Cinema Classics", "Sport Two"), names())
        // The favourites button switches straight to the Favorites list.
        guide.findViewById<View>(R.id.favoritesButton).performClick()
        assertEquals(listOf("Dino Kids", "Business Now"), names())

        pickGroup("All Channels")
        // The lower-case query matches capitalised names. Goal TV and Tennis Channel are in Sports
        // but are left out, so matching is by name, not group.
        guide.findViewById<EditText>(R.id.searchBox).setText("sport")
        assertEquals(listOf("Sport One", "Sport Two", "Extreme Sports"), names())
        guide.findViewById<EditText>(R.id.searchBox).setText("")
        assertEquals(20, names().size)
    }

    @Test
    fun tapPlaysInlineStarTogglesFavoriteAndSettingsResultsAreActedOn() {
        open()
        // A tap plays the channel inline (stream 104 at position 3) and records it as recent.
        row(3).binding.card.performClick()
        assertEquals(104, PlayerSession.currentStreamId)
        assertEquals(listOf(104), RecentStore.ids(app))
        waitUntil { PortalStandIn.requests().any { "GET /live/demo/dino123/104.ts" in it } }

        PortalStandIn.whileStopped {
            row(2).binding.card.performClick()
            // With the portal stopped the inline player fails and shows the retry message.
            waitUntil { guide.findViewById<View>(R.id.playerMessage).visibility == View.VISIBLE }
            assertEquals("Channel could not play. Tap it to retry.", text(R.id.playerMessage))
        }

        // The star toggles the favourite and its text turns to "★"; a long press on the card
        // removes it again.
        row(1).binding.favorite.performClick()
        assertEquals(setOf(102), FavoritesStore.ids(app))
        waitUntil { row(1).binding.favorite.text == "★" }
        row(1).binding.card.performLongClick()
        assertEquals(emptySet<Int>(), FavoritesStore.ids(app))

        val streamsAsked = PortalStandIn.requests().count { "get_live_streams" in it }
        guide.findViewById<View>(R.id.refreshButton).performClick()
        waitUntil { PortalStandIn.requests().count { "get_live_streams" in it } == streamsAsked + 1 }

        guide.findViewById<View>(R.id.settingsButton).performClick()
        val settings = shadowOf(guide).nextStartedActivityForResult.intent
        assertEquals(SettingsActivity::class.java.name, settings.component?.className)
        // Tablet mode is set before the result, so interface_changed finishes this guide and opens
        // the tablet one.
        DeviceProfile.setConfiguredMode(app, DeviceProfile.MODE_TABLET)
        shadowOf(guide).receiveResult(settings, Activity.RESULT_OK, Intent().putExtra("settings_action", "interface_changed"))
        assertTrue(guide.isFinishing)
        assertEquals(TabletGuideActivity::class.java.name, shadowOf(guide).nextStartedActivity.component?.className)
    }

    /**
     * One down event and one up event at the same x, 100ms apart; the distance is toY minus fromY
     * in pixels, so callers multiply dp by density.
     */
    private fun swipe(fromY: Float, toY: Float) {
        val player = guide.findViewById<View>(R.id.mobilePlayer)
        val time = SystemClock.uptimeMillis()
        player.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
        player.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100f, toY, 0))
    }

    @Test
    fun fullScreenRotatesAndSwipesChangeChannelBySensitivity() {
        open()
        row(5).binding.card.performClick()
        // Full screen hides the list and locks to landscape; Back leaves full screen instead of
        // finishing.
        guide.findViewById<View>(R.id.fullscreenToggle).performClick()
        assertEquals(View.GONE, guide.findViewById<View>(R.id.channelList).visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, guide.requestedOrientation)
        guide.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.channelList).visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, guide.requestedOrientation)
        assertTrue(!guide.isFinishing)

        val density = guide.resources.displayMetrics.density
        swipe(200f * density, 50f * density) // 150dp up: past Medium's 120dp, so the next channel.
        assertEquals(107, PlayerSession.currentStreamId)
        // 150dp down goes back from 107 to 106.
        swipe(50f * density, 200f * density)
        assertEquals(106, PlayerSession.currentStreamId)

        val ui = app.getSharedPreferences("dino_tv_ui", Context.MODE_PRIVATE)
        // Level 1 needs 200dp, so 150dp changes nothing. Turning auto-rotate off affects the
        // full-screen toggle below.
        ui.edit().putInt("swipe_channel_sensitivity", 1).putBoolean("auto_rotate_fullscreen", false).commit()
        swipe(200f * density, 50f * density) // Low needs 200dp.
        assertEquals(106, PlayerSession.currentStreamId)
        // At level 0 even a 400dp swipe leaves the channel as it is.
        ui.edit().putInt("swipe_channel_sensitivity", 0).commit()
        swipe(400f * density, 0f)
        assertEquals(106, PlayerSession.currentStreamId)

        // With auto-rotate off, full screen still hides the list but the orientation stays
        // unspecified.
        guide.findViewById<View>(R.id.fullscreenToggle).performClick()
        assertEquals(View.GONE, guide.findViewById<View>(R.id.channelList).visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, guide.requestedOrientation)
    }
}
