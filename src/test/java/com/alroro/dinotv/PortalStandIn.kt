package com.alroro.dinotv

import android.content.Context
import android.content.Intent
import android.os.Looper
import java.io.File
import java.net.Socket
import java.net.URI
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs stubs/portal/portal.py at the address the build gives the app (dinotv.portal), one
 * instance per test JVM, and lets a test read what it was asked for.
 */
object PortalStandIn {
    private val address = URI(System.getProperty("dinotv.portal") ?: error("dinotv.portal is not set"))
    private val log = File("target/portal-stand-in.log")
    private var process: Process? = null

    /**
     * Starts the stand-in unless it runs already; data replaces its data file for this run.
     */
    fun start(data: File? = null) {
        if (process?.isAlive == true) return
        val command = mutableListOf("python3", "stubs/portal/portal.py", "--port", address.port.toString())
        if (data != null) command += listOf("--data", data.path)
        process = ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        val deadline = System.currentTimeMillis() + 10_000
        while (runCatching { Socket(address.host, address.port).close() }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "portal stand-in did not start" }
            Thread.sleep(50)
        }
    }

    fun stop() {
        process?.destroy()
        process?.waitFor()
        process = null
    }

    /**
     * Runs the block with the stand-in stopped, as an unreachable portal, then starts it again
     * on its own data, whatever the block started meanwhile.
     */
    fun whileStopped(block: () -> Unit) {
        stop()
        try {
            block()
        } finally {
            stop()
            start()
        }
    }

    /**
     * The request lines the stand-in has logged so far.
     */
    fun requests(): List<String> = if (log.exists()) log.readLines() else emptyList()
}

/**
 * Runs the main looper, moving its clock on a little each round, until the condition holds.
 */
fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "condition not met in time" }
        Thread.sleep(20)
    }
}

/**
 * Starts the app as the launcher does, MainActivity forwarding to GuideActivity, and returns the
 * intent of the guide that GuideActivity routes to.
 */
fun launchThroughMain(): Intent {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val forwarded = shadowOf(main).nextStartedActivity
    assertEquals(GuideActivity::class.java.name, forwarded.component?.className)
    val routing = Robolectric.buildActivity(GuideActivity::class.java, forwarded).setup().get()
    waitUntil { routing.isFinishing }
    return shadowOf(routing).nextStartedActivity
}

/**
 * A test signed in to the stand-in's account, with the shared player released after it.
 */
abstract class SignedInTest {
    protected val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        PortalStandIn.start()
        Session.save(app, "demo", "dino123")
        // A guide's automatic update check stays quiet unless a test sets an interval.
        app.getSharedPreferences("dino_tv_mobile_app_updates", Context.MODE_PRIVATE)
            .edit().putInt("automatic_check_interval", 0).commit()
    }

    @After
    fun releasePlayer() = PlayerSession.release()
}
