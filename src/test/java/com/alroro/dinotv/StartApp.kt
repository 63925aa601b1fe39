package com.alroro.dinotv

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test: launches the manifest's launcher activity as Android
 * would, signs in when start.username and start.password are given, follows the screens the app
 * opens, then writes the screen to target/screen.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        System.getProperty("start.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val app = RuntimeEnvironment.getApplication()
        var activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val username = System.getProperty("start.username")
        if (username != null && activity is LoginActivity) {
            activity.findViewById<EditText>(R.id.username).setText(username)
            activity.findViewById<EditText>(R.id.password).setText(System.getProperty("start.password").orEmpty())
            activity.findViewById<View>(R.id.signIn).performClick()
            settle()
        }
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = launch(next)
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${activity.javaClass.simpleName} written to target/screen.png")
        printTexts(root)
    }

    private fun launch(intent: android.content.Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
        settle()
        return activity
    }

    /**
     * Lets the app work for a few seconds: network answers arrive and the main looper runs them.
     */
    private fun settle() {
        val until = System.currentTimeMillis() + 6_000
        waitUntil { System.currentTimeMillis() > until }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
