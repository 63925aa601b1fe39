/*
 * Tests SettingsActivity as opened by the phone guide's settings button, with SignedInTest signing
 * in and starting the local portal. Each test calls open first, which assigns settings for click,
 * text and action to read. choose and confirm act on the latest AlertDialog, so they must follow
 * the click that shows it. Settings tells the guide what changed through the settings_action extra
 * of its result intent, which action reads. The tests cover saved options, exit and back, the
 * hidden developer section, manual update checks and the automatic check interval.
 */
package com.alroro.dinotv

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : SignedInTest() {
    /**
     * Assigned by open; being lateinit, reading it earlier throws.
     */
    private lateinit var settings: SettingsActivity

    /**
     * The same preferences in which SignedInTest sets automatic_check_interval to 0 before each
     * test.
     */
    private fun updatePrefs() = app.getSharedPreferences("dino_tv_mobile_app_updates", Context.MODE_PRIVATE)

    /**
     * Opens Settings with the intent the phone guide's settings button starts.
     */
    private fun open(): MobileGuideActivity {
        // A real guide supplies the exact intent its button starts, and is returned so a test can
        // play a channel in it.
        val guide = Robolectric.buildActivity(MobileGuideActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.settingsButton).performClick()
        settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(guide).nextStartedActivityForResult.intent)
            .setup().get()
        return guide
    }

    private fun click(id: Int) = settings.findViewById<View>(id).performClick()

    private fun text(id: Int) = settings.findViewById<TextView>(id).text.toString()

    private fun choose(label: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Picks the first item whose text starts with label, so a label only has to match the
        // start of the item; with no match indexOfFirst gives -1.
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.map { it.toString() }.indexOfFirst { it.startsWith(label) })
        // Runs one looper round so the choice's effects land before the caller asserts.
        waitUntil { true }
    }

    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    /**
     * The message of the dialog the screen shows, once it shows.
     */
    private fun shownMessage(): String {
        // The dialog can appear after background work, so this waits until the latest one shows.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    /**
     * Null until Settings sets a result; each setResult replaces the last, so this reads the
     * newest action.
     */
    private fun action() = shadowOf(settings).resultIntent?.getStringExtra("settings_action")

    @Test
    fun optionsAreSavedAndReportedToTheGuide() {
        // Gives the clear-recent step below something to remove.
        RecentStore.add(app, 101)
        open()
        click(R.id.guideOptions)
        choose("Use 24-hour clock")
        choose("Auto-rotate phone screen")
        // Both items are chosen in one dialog and saved on confirm: the 24-hour clock goes on and
        // auto-rotate goes off.
        confirm()
        val ui = app.getSharedPreferences("dino_tv_ui", Context.MODE_PRIVATE)
        assertTrue(ui.getBoolean("clock_24_hour", false))
        // The default true makes this check fail if the key was never written.
        assertTrue(!ui.getBoolean("auto_rotate_fullscreen", true))
        assertEquals("interface_changed", action())

        click(R.id.playbackMode)
        // The playback mode is saved on choosing, with no confirm.
        choose("Stable")
        assertEquals(PlaybackMode.STABLE, PlaybackTuning.getMode(app))
        assertEquals("playback_mode_changed", action())

        click(R.id.swipeChannelSensitivity)
        choose("High")
        assertEquals("Swipe Channel Change: High", text(R.id.swipeChannelSensitivity))

        click(R.id.clearRecent)
        confirm()
        assertEquals(emptyList<Int>(), RecentStore.ids(app))

        // Refresh finishes Settings at once with the action refresh for the guide.
        click(R.id.refreshPlaylistEpg)
        assertTrue(settings.isFinishing)
        assertEquals("refresh", action())
    }

    @Test
    fun exitReleasesThePlayerAndBackReturnsToTheGuide() {
        val guide = open()
        // Gives the shared player a stream, so the exit below has one to release.
        guide.playChannel(LiveStream(101, "Dino News", "", "1"))
        click(R.id.backToGuide)
        assertTrue(settings.isFinishing)

        open()
        click(R.id.exitApp)
        confirm()
        // Confirming exit leaves PlayerSession with no current stream.
        assertNull(PlayerSession.currentStreamId)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun tenQuickTapsOnAboutUnlockTheDeveloperSection() {
        open()
        click(R.id.aboutApp)
        assertEquals("Version 1.0\n\nLive TV. Your way.", shownMessage())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // A single tap only shows About; the developer rows stay hidden.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.deviceMode).visibility)

        // After nine more taps the toast asks for one more, and the next tap shows the developer
        // rows.
        repeat(9) { click(R.id.aboutApp) }
        assertEquals("1 more taps to enable developer settings", ShadowToast.getTextOfLatestToast())
        click(R.id.aboutApp)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.deviceMode).visibility)

        click(R.id.fpsCounter)
        assertEquals("FPS Counter: On", text(R.id.fpsCounter))
        click(R.id.networkStatistics)
        // Two clicks turn network statistics on and back off.
        click(R.id.networkStatistics)
        assertEquals("Network Statistics: Off", text(R.id.networkStatistics))

        click(R.id.deviceMode)
        // Choosing a device mode saves it, reports interface_changed and finishes Settings.
        choose("Force Tablet UI")
        assertEquals(DeviceProfile.MODE_TABLET, DeviceProfile.configuredMode(app))
        assertEquals("interface_changed", action())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun checkForUpdatesOffersDownloadsAndInstallsTheNewerRelease() {
        open()
        click(R.id.checkForUpdates)
        // The default portal data offers 1.1, newer than the 1.0 shown in About.
        assertEquals("Dino TV 1.1 is available. Download and install it now?", shownMessage())
        confirm()
        // Skips what was started before, such as Settings itself.
        var install: Intent? = null
        waitUntil {
            // Each nextStartedActivity call removes one started intent, so this keeps the first
            // ACTION_VIEW intent and holds it over rounds that find none.
            install = shadowOf(settings).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } ?: install
            install != null
        }
        // The installer gets the APK type and a content URI, and the APK file sits under the
        // cache's updates folder.
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content", install!!.data?.scheme)
        assertTrue(File(settings.cacheDir, "updates/dinotv-1.1.apk").length() > 0)
    }

    @Test
    fun sameVersionIsUpToDateAndAStoppedPortalIsAnError() {
        val data = File("target/portal-same-version.json")
        // Changes the feed's version_code from 2 to 1, so it no longer offers a newer release.
        data.writeText(File("stubs/portal/data.json").readText().replace("\"version_code\": 2", "\"version_code\": 1"))
        // Even if the block fails, whileStopped restarts the portal on its own data, so later
        // tests do not run against this file or with no portal.
        PortalStandIn.whileStopped {
            PortalStandIn.start(data)
            open()
            click(R.id.checkForUpdates)
            waitUntil { ShadowToast.getTextOfLatestToast() == "Dino TV is up to date" }

            // With the portal stopped, the second check cannot connect and reports an error.
            PortalStandIn.stop()
            click(R.id.checkForUpdates)
            waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Unable to check for updates: ") == true }
        }
    }

    @Test
    fun automaticChecksFollowTheChosenInterval() {
        open()
        click(R.id.automaticUpdateChecks)
        choose("Every launch")
        // Every launch is stored as -1; 24 is only the default for a missing key.
        assertEquals(-1, updatePrefs().getInt("automatic_check_interval", 24))
        assertEquals("Automatic Update Checks: Every launch", text(R.id.automaticUpdateChecks))

        // Counts earlier feed requests first, because the log keeps growing across tests.
        val feedAsked = PortalStandIn.requests().count { "GET /update.json" in it }
        // With Every launch, a new guide checks at once and shows the update dialog, adding one
        // request.
        Robolectric.buildActivity(MobileGuideActivity::class.java).setup()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(feedAsked + 1, PortalStandIn.requests().count { "GET /update.json" in it })

        // Daily: the check just made means the next launch asks nothing.
        updatePrefs().edit().putInt("automatic_check_interval", 24).commit()
        startThroughMain()
        assertEquals(feedAsked + 1, PortalStandIn.requests().count { "GET /update.json" in it })

        // Daily with no earlier check: the guide the launcher start opens is the one that asks.
        updatePrefs().edit().remove("last_check").commit()
        val guide = startThroughMain()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The dialog's context wraps the guide opened through the launcher route, so that guide
        // made the check.
        assertSame(guide, (ShadowAlertDialog.getLatestAlertDialog().context as ContextWrapper).baseContext)
        assertEquals(feedAsked + 2, PortalStandIn.requests().count { "GET /update.json" in it })
    }

    /**
     * The launcher start, through to the phone guide it opens.
     */
    private fun startThroughMain(): Activity {
        // Opens the phone guide from the intent launchThroughMain returns, then runs one looper
        // round.
        val guide = Robolectric.buildActivity(MobileGuideActivity::class.java, launchThroughMain()).setup().get()
        waitUntil { true }
        return guide
    }
}
