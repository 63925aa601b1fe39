/*
 * Exercises LoginActivity sign-in against PortalStandIn, which starts fresh before each test, and
 * the routing that follows it. A saved Session opens a guide, and DeviceProfile with the screen
 * size picks the tablet or the phone guide. Tests build the activity with setup(), fill both
 * fields and click signIn. Portal replies come back asynchronously, so tests wait on isFinishing
 * or on the error text.
 */
package com.alroro.dinotv

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun portal() = PortalStandIn.start()

    @After
    fun releasePlayer() = PlayerSession.release()

    private fun signIn(username: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<android.widget.EditText>(R.id.username).setText(username)
        activity.findViewById<android.widget.EditText>(R.id.password).setText(password)
        activity.findViewById<View>(R.id.signIn).performClick()
        return activity
    }

    private fun LoginActivity.errorText() = findViewById<android.widget.TextView>(R.id.error).text.toString()

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun rightAccountIsStoredAndOpensTheTabletGuide() {
        // The padded username is stored trimmed, and at 1280x720dp the tablet guide opens.
        val activity = signIn(" demo ", "dino123")
        waitUntil { activity.isFinishing }
        assertEquals("demo", Session.username(app))
        assertEquals(TabletGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun wrongPasswordAndBlankFieldsAreRefusedWithoutStoring() {
        val activity = signIn("demo", "wrong")
        waitUntil { activity.errorText().isNotEmpty() }
        assertEquals("Incorrect username or password.", activity.errorText())
        // A refused sign-in leaves no username saved.
        assertEquals("", Session.username(app))

        activity.findViewById<android.widget.EditText>(R.id.password).setText("")
        // A blank field is refused at once; no wait is needed before reading the error.
        activity.findViewById<View>(R.id.signIn).performClick()
        assertEquals("Enter username and password.", activity.errorText())

        PortalStandIn.whileStopped {
            // A stopped portal gives a connection error and still saves nothing.
            val offline = signIn("demo", "dino123")
            waitUntil { offline.errorText().isNotEmpty() }
            assertTrue(offline.errorText(), offline.errorText().startsWith("Unable to connect: "))
            assertEquals("", Session.username(app))
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun newProcessResetsTheDeviceModeAndMainForwardsToTheRightGuide() {
        DeviceProfile.setConfiguredMode(app, DeviceProfile.MODE_PHONE)
        // What the host calls when the process starts again.
        (app as DinoTvApplication).onCreate()
        assertEquals(DeviceProfile.MODE_AUTO, DeviceProfile.configuredMode(app))

        Session.save(app, "demo", "dino123")
        // With a saved session, the main entry forwards to the guide that fits this screen.
        assertEquals(TabletGuideActivity::class.java.name, launchThroughMain().component?.className)
    }

    @Test
    fun signedInAlreadyOpensThePhoneGuideAtOnce() {
        Session.save(app, "demo", "dino123")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(MobileGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
