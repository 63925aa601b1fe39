/*
 * Drives PlayerActivity under Robolectric at 1280×720 dp, started from the tablet guide, with
 * SignedInTest signing in and starting the local portal before each test and releasing the shared
 * player after. Each test must call openFromGuide first, because it assigns player, which text and
 * key read. One test checks that opening reuses the shared session's media item and shows City
 * News and its programmes. The other zaps with keys, tunes through the mini guide, and checks the
 * result returned on Back.
 */
package com.alroro.dinotv

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class PlayerActivityTest : SignedInTest() {
    /**
     * Assigned by openFromGuide; being lateinit, reading it earlier throws.
     */
    private lateinit var player: PlayerActivity

    /**
     * Previews City News in the tablet guide, opens it full screen with a second click and starts
     * the player with the guide's own intent.
     */
    private fun openFromGuide() {
        val guide = Robolectric.buildActivity(TabletGuideActivity::class.java).setup().get()
        val rows = guide.findViewById<RecyclerView>(R.id.guide)
        // Waits until the guide's rows are laid out, because findViewHolderForAdapterPosition
        // returns null for position 2 until then.
        waitUntil { rows.findViewHolderForAdapterPosition(2) != null }
        val cityNews = (rows.findViewHolderForAdapterPosition(2) as GuideAdapter.Holder).binding.channelInfo
        cityNews.performClick()
        cityNews.performClick()
        // Builds the player from the exact intent the guide started for a result, so it gets the
        // guide's extras and can hand a result back.
        val intent = shadowOf(guide).nextStartedActivityForResult.intent
        player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    private fun text(id: Int) = player.findViewById<TextView>(id).text.toString()

    /**
     * Sends a full press, down then up, then runs the main looper one round so work the key posted
     * is done before the caller asserts.
     */
    private fun key(keyCode: Int) {
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        waitUntil { true }
    }

    @Test
    fun playsTheChosenChannelWithoutRetuningAndShowsItsProgrammes() {
        openFromGuide()
        // The item is captured before the screen loads, so the assertSame below shows the player
        // kept it rather than setting a new one.
        val shared = PlayerSession.get(app)
        val item = shared.currentMediaItem
        // Waits until the programme guide has replaced the loading text.
        waitUntil { text(R.id.programTitle) != "Loading guide…" }
        assertSame(item, shared.currentMediaItem)
        assertEquals(103, PlayerSession.currentStreamId)
        assertEquals("3", text(R.id.channelNumber))
        assertEquals("City News", text(R.id.channelName))
        // Accepts any of the four titles rather than one fixed programme.
        assertTrue(text(R.id.programTitle) in setOf("Morning Headlines", "World Report", "Business Hour", "Weather Watch"))
        assertTrue(text(R.id.programTime).contains(" – "))
        assertTrue(text(R.id.nextProgram).startsWith("Next "))
    }

    @Test
    fun zapsThroughItsListAndTheMiniGuideTunesAndReturnsTheChannel() {
        openFromGuide()
        // Down moves from 103 to 104, and the tune puts 104 first in the recent list.
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(104, PlayerSession.currentStreamId)
        assertEquals("Business Now", text(R.id.channelName))
        assertEquals(104, RecentStore.ids(app).first())
        key(KeyEvent.KEYCODE_CHANNEL_UP)
        key(KeyEvent.KEYCODE_DPAD_UP)
        // After channel up and D-pad up the player is on 102, two channels back from 104.
        assertEquals(102, PlayerSession.currentStreamId)
        assertEquals("2", text(R.id.channelNumber))
        // Waits until the portal's request log shows the stream for 102 being fetched for this
        // account.
        waitUntil { PortalStandIn.requests().any { "GET /live/demo/dino123/102.ts" in it } }

        key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.miniGuidePanel).visibility)
        val list = player.findViewById<RecyclerView>(R.id.miniGuideList)
        // Row 4 must be bound first, because status uses !! and throws while a holder is missing.
        waitUntil { list.findViewHolderForAdapterPosition(4) != null }
        fun status(position: Int) =
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.miniChannelStatus).text
        assertEquals("Now playing", status(1))
        assertEquals("Tap to tune", status(4))
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // Waits for the tune started by the click to rebind row 4.
        waitUntil { status(4) == "Now playing" }
        assertEquals(105, PlayerSession.currentStreamId)
        player.findViewById<View>(R.id.closeMiniGuide).performClick()
        assertEquals(View.GONE, player.findViewById<View>(R.id.miniGuidePanel).visibility)

        // Back finishes the player with RESULT_OK and the last tuned stream, 105; -1 is only the
        // default for a missing extra.
        player.onBackPressedDispatcher.onBackPressed()
        assertTrue(player.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        assertEquals(105, shadowOf(player).resultIntent.getIntExtra("current_stream_id", -1))
    }
}
