/*
 * Checks the rules both guides rest on, without a portal: EpgUtils text and time handling,
 * TabletGuideActivity.buildProgramsFromShortEpg on an activity that is only created, the favourite
 * and recent stores, the DeviceProfile and PlaybackTuning preferences, and GuideTimeScale pixel
 * maths. Times come from System.currentTimeMillis or the current half hour. time() writes them in
 * the form the EPG entries carry, and the player is released after each test.
 */
package com.alroro.dinotv

import android.content.Context
import android.util.Base64
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The rules the guides rest on: EPG text and times, the stores, the device mode and the time scale.
 */
@RunWith(RobolectricTestRunner::class)
class GuideRulesTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * One minute in milliseconds.
     */
    private val minute = 60_000L

    /**
     * Releasing after every test means none starts with a player left by another.
     */
    @After
    fun releasePlayer() = PlayerSession.release()

    /**
     * Formats in the default time zone, in the "yyyy-MM-dd HH:mm:ss" form that parseDate reads.
     */
    private fun time(ms: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(ms))

    @Test
    fun epgTextIsDecodedOnlyWhenItReadsAsTextAndGarbageIsDropped() {
        assertEquals("Business Hour", EpgUtils.decodeShortEpg("QnVzaW5lc3MgSG91cg=="))
        assertEquals("Football", EpgUtils.decode("Football"))
        // The control character and the outer whitespace go, leaving one space between the words.
        assertEquals("Live News", EpgUtils.cleanText("  Live \u0001 News\n"))
        assertEquals("", EpgUtils.cleanText("#@1"))
        assertEquals("No guide information", EpgUtils.display(null))
    }

    @Test
    fun epgTimesParseInEachFormatAndProgressStaysInRange() {
        assertEquals(EpgUtils.parseDate("2026-01-02 03:04:05"), EpgUtils.parseDate("2026-01-02T03:04:05"))
        assertNull(EpgUtils.parseDate("tomorrow"))
        val now = System.currentTimeMillis()
        fun entry(start: Long, end: Long) = EpgEntry("Show", "", time(start), time(end), "")
        // A programme that has ended reads 100 and a future one 0. One whose end is before its
        // start also reads 0.
        assertEquals(100, EpgUtils.progress(entry(now - 120 * minute, now - 60 * minute)))
        assertEquals(0, EpgUtils.progress(entry(now + 60 * minute, now + 120 * minute)))
        assertEquals(0, EpgUtils.progress(entry(now, now - minute)))
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun shortEpgDropsEndedUntitledAndRepeatedListingsAndFillsTheGaps() {
        // Only create() runs, so buildProgramsFromShortEpg is called directly on the activity.
        val guide = Robolectric.buildActivity(TabletGuideActivity::class.java).create().get()
        val start = GuideTimeScale.roundedHalfHourStart()
        // Titles are Base64 without line breaks, and times are epoch seconds.
        fun listing(title: String, from: Long, to: Long) =
            ShortEpgListing(Base64.encodeToString(title.toByteArray(), Base64.NO_WRAP), "", "", "", (from / 1000).toString(), (to / 1000).toString(), "ch")
        val programs = guide.buildProgramsFromShortEpg(
            listOf(
                listing("Ended", start - 60 * minute, start - 30 * minute),
                listing("", start, start + 30 * minute),
                listing("Late Show", start + 45 * minute, start + 90 * minute),
                listing("Late Show", start + 45 * minute, start + 90 * minute),
                listing("Overrun", start + 60 * minute, start + 120 * minute)
            )
        )
        // Trace: "Ended" is dropped; the untitled slot at start becomes a placeholder to +30; a
        // placeholder fills +30 to +45; then Late Show starts at +45.
        assertEquals(listOf("No guide information", "No guide information", "Late Show"), programs.take(3).map { it.title })
        assertEquals(listOf(time(start), time(start + 30 * minute), time(start + 45 * minute)), programs.take(3).map { it.start })
        // The rest of the 8 hours is filled with half-hour placeholders up to the window's end.
        assertEquals(time(start + 8 * 60 * minute), programs.last().end)
        assertEquals(1, programs.count { it.title == "Late Show" })
        // A programme that starts before the previous one ends begins where that one ends.
        assertEquals(time(start + 90 * minute), programs.single { it.title == "Overrun" }.start)
    }

    @Test
    fun favoriteOrderFollowsTheFavoritesAndMovesStopAtTheEnds() {
        // normalize keeps the saved order of current favourites (3, 2), drops 1 and appends 7.
        FavoriteOrderStore.save(app, listOf(3, 1, 2))
        assertEquals(listOf(3, 2, 7), FavoriteOrderStore.normalize(app, setOf(2, 3, 7)))
        // Moving the first up and the last down changes nothing; moving 3 down swaps it with 2.
        FavoriteOrderStore.moveUp(app, 3, setOf(2, 3, 7))
        FavoriteOrderStore.moveDown(app, 7, setOf(2, 3, 7))
        assertEquals(listOf(3, 2, 7), FavoriteOrderStore.get(app))
        FavoriteOrderStore.moveDown(app, 3, setOf(2, 3, 7))
        assertEquals(listOf(2, 3, 7), FavoriteOrderStore.get(app))

        RecentStore.add(app, 5)
        RecentStore.add(app, 6)
        // Adding 5 again moves it to the front without a duplicate.
        RecentStore.add(app, 5)
        assertEquals(listOf(5, 6), RecentStore.ids(app))
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun forcedModesOverrideTheScreenAndUnknownSettingsFallBack() {
        DeviceProfile.setConfiguredMode(app, DeviceProfile.MODE_PHONE)
        assertFalse(DeviceProfile.shouldUseTabletUi(app))
        // "tv" is not accepted and throws.
        assertEquals(false, runCatching { DeviceProfile.setConfiguredMode(app, "tv") }.isSuccess)
        app.getSharedPreferences("dino_tv_playback", Context.MODE_PRIVATE).edit().putString("mode", "TURBO").commit()
        // An unknown stored mode falls back to FAST.
        assertEquals(PlaybackMode.FAST, PlaybackTuning.getMode(app))
    }

    @Test
    fun timeScaleFloorsToTheHalfHourAndClampsWidths() {
        val halfHour = 30 * minute
        // 20 half hours plus 17 minutes floors to 20 half hours.
        assertEquals(20 * halfHour, GuideTimeScale.roundedHalfHourStart(20 * halfHour + 17 * minute))
        // At scale 1 a half hour is 220px, so 45 minutes is 330. One minute would be 7px but is
        // raised to 72, and 24 hours would be 10560 but stops at 1760, eight half hours.
        assertEquals(72, GuideTimeScale.durationWidthPx(minute, 1f))
        assertEquals(330, GuideTimeScale.durationWidthPx(45 * minute, 1f))
        assertEquals(1760, GuideTimeScale.durationWidthPx(24 * 60 * minute, 1f))
        assertEquals(0, GuideTimeScale.timeOffsetPx(0L, halfHour, 1f))
    }
}
