/*
 * Presents the app's settings screen and saves each choice to SharedPreferences, spread across
 * separate files for refresh time, UI options, update checks and developer flags. Each row's click
 * handler either toggles a value in place or opens a dialog whose selection is saved with apply()
 * and then shown again in the row's text. Changes the calling screen must act on are reported
 * through setResult with an ACTION_KEY extra, and the last such call before the activity finishes
 * is the one the caller receives. A hidden developer section is unlocked by tapping About
 * repeatedly, which is tracked with a counter and a delayed main-thread runnable that onDestroy
 * cancels.
 */
package com.alroro.dinotv

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alroro.dinotv.databinding.ActivitySettingsBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    /**
     * Counts consecutive About taps while developer settings are still locked; it is reset to 0 on
     * unlock or when the tap timeout runs.
     */
    private var aboutTapCount = 0
    /**
     * Bound to the main looper, so the delayed runnable can touch views and show dialogs on the UI
     * thread.
     */
    private val aboutTapHandler = Handler(Looper.getMainLooper())
    /**
     * Fires only after ABOUT_TAP_TIMEOUT_MS with no further tap. A short burst, such as 3 taps and
     * then a pause, counts as a normal About press and shows the dialog, while a count of 0 shows
     * nothing. Either way the count restarts, so unlocking needs all 10 taps with gaps under 900
     * ms.
     */
    private val showAboutRunnable = Runnable {
        if (aboutTapCount in 1..(DEVELOPER_TAPS_REQUIRED - 1)) showAboutDialog()
        aboutTapCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        updateLastRefreshText()

        // Deleting the cached guide file makes the caller fetch the EPG again instead of reusing
        // it. The button is disabled so a second press cannot act again before finish() takes
        // effect.
        binding.refreshPlaylistEpg.setOnClickListener {
            File(cacheDir, "dinotv_guide.xml").delete()
            binding.settingsLoading.visibility = View.VISIBLE
            binding.refreshPlaylistEpg.isEnabled = false
            // This replaces any result set earlier in this session, such as an interface change,
            // because only the last setResult reaches the caller.
            setResult(RESULT_OK, Intent().putExtra(ACTION_KEY, ACTION_REFRESH))
            Toast.makeText(this, "Refreshing playlist and EPG…", Toast.LENGTH_SHORT).show()
            finish()
        }

        binding.guideOptions.setOnClickListener { showGuideOptions() }
        binding.playbackMode.setOnClickListener { showPlaybackModeDialog() }
        updateSwipeSensitivityText()
        binding.swipeChannelSensitivity.setOnClickListener { showSwipeSensitivityDialog() }

        // The interface options row is hidden on every launch, while only the developer rows
        // depend on the unlock flag.
        binding.interfaceOptions.visibility = View.GONE
        updateDeveloperSectionVisibility()

        updateDeviceModeText()
        binding.deviceMode.setOnClickListener { showDeviceModeDialog() }

        updateDeveloperOptionTexts()
        binding.fpsCounter.setOnClickListener { toggleDeveloperOption(KEY_FPS_COUNTER, "FPS Counter") }
        binding.debugLogging.setOnClickListener { toggleDeveloperOption(KEY_DEBUG_LOGGING, "Debug Logging") }
        binding.networkStatistics.setOnClickListener { toggleDeveloperOption(KEY_NETWORK_STATISTICS, "Network Statistics") }
        // Clearing is confirmed first, and Cancel leaves RecentStore untouched and sets no result.
        binding.clearRecent.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Clear Recent Channels?")
                .setMessage("This removes the channels listed under Recent.")
                .setPositiveButton("Clear") { _, _ ->
                    RecentStore.clear(this)
                    setResult(RESULT_OK, Intent().putExtra(ACTION_KEY, ACTION_INTERFACE_CHANGED))
                    Toast.makeText(this, "Recent channels cleared", Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
        binding.checkForUpdates.setOnClickListener { UpdateManager.check(this, true) }
        binding.automaticUpdateChecks.setOnClickListener { showAutomaticUpdateChecksDialog() }

        binding.aboutApp.setOnClickListener {
            // Any pending timeout is cancelled first, so a tap in a burst never also triggers the
            // About dialog from an earlier tap.
            aboutTapHandler.removeCallbacks(showAboutRunnable)

            // Once unlocked, taps no longer count and each one opens About immediately.
            if (isDeveloperUnlocked()) {
                showAboutDialog()
                return@setOnClickListener
            }

            aboutTapCount++
            val remaining = DEVELOPER_TAPS_REQUIRED - aboutTapCount

            // Reached on the 10th tap, where a count of 10 gives remaining 0. No runnable is
            // posted, so the About dialog does not appear for this burst.
            if (remaining <= 0) {
                aboutTapCount = 0
                setDeveloperUnlocked(true)
                updateDeveloperSectionVisibility()
                Toast.makeText(this, "Developer settings enabled", Toast.LENGTH_LONG).show()
            } else {
                // Hints start from the 5th tap: remaining reads 5, 4, 3, 2 and 1 on taps 5 through
                // 9.
                if (aboutTapCount >= 5) {
                    Toast.makeText(
                        this,
                        "$remaining more taps to enable developer settings",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Re-armed on every counted tap, so the timeout is measured from the latest tap.
                aboutTapHandler.postDelayed(showAboutRunnable, ABOUT_TAP_TIMEOUT_MS)
            }
        }

        // Keys are the stored interval values. A value missing from the map, such as 12, is shown
        // as Daily, which matches the dialog's fallback selection.
        val updateCheckLabels = mapOf(0 to "Never", -1 to "Every launch", 24 to "Daily", 48 to "Every 2 days", 168 to "Weekly")
        val selectedUpdateCheck = getSharedPreferences("dino_tv_mobile_app_updates", MODE_PRIVATE).getInt("automatic_check_interval", 24)
        binding.automaticUpdateChecks.text =
            "Automatic Update Checks: " + (updateCheckLabels[selectedUpdateCheck] ?: "Daily")

        binding.exitApp.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Exit Dino TV?")
                .setMessage("Are you sure you want to exit the app?")
                .setPositiveButton("Yes") { _, _ ->
                    PlayerSession.release()
                    // finishAffinity closes this activity and the ones beneath it in the task,
                    // after the player session has been released.
                    finishAffinity()
                }
                .setNegativeButton("No", null)
                .show()
        }

        binding.backToGuide.setOnClickListener { finish() }
        binding.refreshPlaylistEpg.requestFocus()
    }

    /**
     * All developer flags, including the unlock state, live in one private preference file.
     * Nothing here clears the unlock flag, so unlocking lasts across launches.
     */
    private fun developerPrefs(): SharedPreferences = getSharedPreferences(DEVELOPER_PREFS, MODE_PRIVATE)

    private fun isDeveloperUnlocked(): Boolean =
        developerPrefs().getBoolean(KEY_DEVELOPER_UNLOCKED, false)

    private fun setDeveloperUnlocked(unlocked: Boolean) {
        developerPrefs().edit().putBoolean(KEY_DEVELOPER_UNLOCKED, unlocked).apply()
    }

    /**
     * Device mode and the three developer toggles share the section title's visibility, and GONE
     * also removes them from layout and focus order.
     */
    private fun updateDeveloperSectionVisibility() {
        val visibility = if (isDeveloperUnlocked()) View.VISIBLE else View.GONE

        binding.developerSectionTitle.visibility = visibility
        binding.deviceMode.visibility = visibility
        binding.fpsCounter.visibility = visibility
        binding.debugLogging.visibility = visibility
        binding.networkStatistics.visibility = visibility
    }

    private fun showAboutDialog() {
        // versionName may be null, and the lookup is wrapped so that any failure still yields a
        // dialog reading Unknown.
        val appVersion = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "Unknown"
        } catch (_: Exception) {
            "Unknown"
        }

        AlertDialog.Builder(this)
            .setTitle("Dino TV")
            .setMessage("Version $appVersion\n\nLive TV. Your way.")
            .setPositiveButton("OK", null)
            .show()
    }

    private fun updateDeveloperOptionTexts() {
        binding.fpsCounter.text = optionLabel("FPS Counter", KEY_FPS_COUNTER)
        binding.debugLogging.text = optionLabel("Debug Logging", KEY_DEBUG_LOGGING)
        binding.networkStatistics.text = optionLabel("Network Statistics", KEY_NETWORK_STATISTICS)
    }

    /**
     * Missing keys read as false, so every option starts as Off.
     */
    private fun optionLabel(label: String, key: String): String {
        val enabled = developerPrefs().getBoolean(key, false)
        return "$label: ${if (enabled) "On" else "Off"}"
    }

    /**
     * Reads the flag, inverts it and writes it back, then redraws all three labels. apply() writes
     * to disk asynchronously, but later reads in this process already see the new value.
     */
    private fun toggleDeveloperOption(key: String, label: String) {
        val newValue = !developerPrefs().getBoolean(key, false)
        developerPrefs().edit().putBoolean(key, newValue).apply()
        updateDeveloperOptionTexts()
        Toast.makeText(this, "$label ${if (newValue) "enabled" else "disabled"}", Toast.LENGTH_SHORT).show()
    }

    private fun updateDeviceModeText() {
        val mode = when (DeviceProfile.configuredMode(this)) {
            "phone" -> "Force Phone UI"
            "tablet" -> "Force Tablet UI"
            else -> "Auto Detect"
        }

        // The detected form factor is shown beside the configured mode, so a forced mode can be
        // compared with the hardware.
        val detected = if (DeviceProfile.isPhysicalTablet(this)) "tablet" else "phone"
        binding.deviceMode.text = "Device Mode: $mode (detected $detected)"
    }

    private fun showDeviceModeDialog() {
        val labels = arrayOf("Auto Detect", "Force Phone UI", "Force Tablet UI")
        val values = arrayOf("auto", "phone", "tablet")
        // An unrecognised stored mode gives indexOf -1, which is raised to 0 so that Auto Detect
        // is preselected.
        val selected = values.indexOf(DeviceProfile.configuredMode(this)).coerceAtLeast(0)

        AlertDialog.Builder(this)
            .setTitle("Device Mode")
            .setSingleChoiceItems(labels, selected) { dialog, which ->
                val newMode = values[which]
                // Compared before saving, because after setConfiguredMode the two values would
                // always match.
                val modeChanged = newMode != DeviceProfile.configuredMode(this)

                // The shared player is released only on a real change. Picking the current mode
                // still reports an interface change and closes settings.
                if (modeChanged) {
                    PlayerSession.release()
                }

                DeviceProfile.setConfiguredMode(this, newMode)
                updateDeviceModeText()

                setResult(RESULT_OK, Intent().putExtra(ACTION_KEY, ACTION_INTERFACE_CHANGED))
                Toast.makeText(this, "${labels[which]} enabled", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
                finish()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showAutomaticUpdateChecksDialog() {
        val labels = arrayOf("Never", "Every launch", "Daily", "Every 2 days", "Weekly")
        val values = intArrayOf(0, -1, 24, 48, 168)
        val prefs = getSharedPreferences("dino_tv_mobile_app_updates", MODE_PRIVATE)
        val current = prefs.getInt("automatic_check_interval", 24)
        // A stored value not in the list falls back to index 2 (Daily), which also matches the
        // default of 24.
        val selected = values.indexOf(current).takeIf { it >= 0 } ?: 2

        AlertDialog.Builder(this)
            .setTitle("Automatic Update Checks")
            .setSingleChoiceItems(labels, selected) { dialog, which ->
                prefs.edit().putInt("automatic_check_interval", values[which]).apply()
                // Row text is set from the chosen label directly instead of reading preferences
                // again.
                binding.automaticUpdateChecks.text = "Automatic Update Checks: ${labels[which]}"
                Toast.makeText(this, "Automatic update checks set to ${labels[which]}", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showGuideOptions() {
        val prefs = getSharedPreferences(UI_PREFS, MODE_PRIVATE)
        val labels = arrayOf(
            "Refresh guide on startup",
            "Show program progress bars",
            "Use 24-hour clock",
            "Auto-rotate phone screen"
        )
        // Order must match labels, since checked[i] is saved to the key for label i: 0 startup
        // refresh, 1 progress bars, 2 24-hour clock, 3 auto-rotate.
        val checked = booleanArrayOf(
            prefs.getBoolean(KEY_REFRESH_STARTUP, true),
            prefs.getBoolean(KEY_PROGRAM_PROGRESS, true),
            prefs.getBoolean(KEY_24_HOUR, false),
            prefs.getBoolean(KEY_AUTO_ROTATE_FULLSCREEN, true)
        )

        // The listener only edits the local checked array, so nothing is written unless Save is
        // pressed and Cancel discards the toggles. Save also writes false for the time line and
        // channel number keys, so those stay off after any save from this dialog.
        AlertDialog.Builder(this)
            .setTitle("Guide Options")
            .setMultiChoiceItems(labels, checked) { _, index, isChecked ->
                checked[index] = isChecked
            }
            .setPositiveButton("Save") { _, _ ->
                prefs.edit()
                    .putBoolean(KEY_REFRESH_STARTUP, checked[0])
                    .putBoolean(KEY_TIME_LINE, false)
                    .putBoolean(KEY_PROGRAM_PROGRESS, checked[1])
                    .putBoolean(KEY_CHANNEL_NUMBERS, false)
                    .putBoolean(KEY_24_HOUR, checked[2])
                    .putBoolean(KEY_AUTO_ROTATE_FULLSCREEN, checked[3])
                    .apply()
                setResult(RESULT_OK, Intent().putExtra(ACTION_KEY, ACTION_INTERFACE_CHANGED))
                Toast.makeText(this, "Guide options saved", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The stored value is the list index (0 Small, 1 Standard, 2 Large), with Standard as the
     * default.
     */
    private fun showInterfaceOptions() {
        val sizes = arrayOf("Small", "Standard", "Large")
        val prefs = getSharedPreferences(UI_PREFS, MODE_PRIVATE)
        val current = prefs.getInt(KEY_FONT_SIZE, 1)

        AlertDialog.Builder(this)
            .setTitle("Guide Font Size")
            .setSingleChoiceItems(sizes, current) { dialog, which ->
                prefs.edit().putInt(KEY_FONT_SIZE, which).apply()
                setResult(RESULT_OK, Intent().putExtra(ACTION_KEY, ACTION_INTERFACE_CHANGED))
                Toast.makeText(this, "${sizes[which]} guide font selected", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun updateSwipeSensitivityText() {
        val labels = arrayOf("Off", "Low", "Medium", "High")
        // The stored index is clamped to the label range, so 7 shows High and -1 shows Off. Medium
        // (2) is the default.
        val value = getSharedPreferences(UI_PREFS, MODE_PRIVATE)
            .getInt(KEY_SWIPE_SENSITIVITY, 2)
            .coerceIn(0, labels.lastIndex)

        binding.swipeChannelSensitivity.text =
            "Swipe Channel Change: ${labels[value]}"
    }

    private fun showSwipeSensitivityDialog() {
        val labels = arrayOf("Off", "Low", "Medium", "High")
        val prefs = getSharedPreferences(UI_PREFS, MODE_PRIVATE)
        // Clamped the same way as the row text, so the preselected item and the label always
        // agree.
        val selected = prefs.getInt(KEY_SWIPE_SENSITIVITY, 2).coerceIn(0, labels.lastIndex)

        AlertDialog.Builder(this)
            .setTitle("Swipe Channel Change")
            .setSingleChoiceItems(labels, selected) { dialog, which ->
                prefs.edit().putInt(KEY_SWIPE_SENSITIVITY, which).apply()
                // The text is rebuilt from preferences, relying on apply() having already updated
                // the in-memory value.
                updateSwipeSensitivityText()
                Toast.makeText(this, "Swipe channel change set to ${labels[which]}", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showPlaybackModeDialog() {
        // Labels follow the enum's declaration order, so which indexes modes directly. The
        // exhaustive when needs a new branch if a mode is added.
        val modes = PlaybackMode.entries.toTypedArray()
        val labels = modes.map {
            when (it) {
                PlaybackMode.FAST -> "Fast — quick startup with safer sync buffering"
                PlaybackMode.BALANCED -> "Balanced — recommended for long playback"
                PlaybackMode.STABLE -> "Stable — strongest buffering and sync protection"
            }
        }.toTypedArray()
        val selected = modes.indexOf(PlaybackTuning.getMode(this))

        AlertDialog.Builder(this)
            .setTitle("Playback Mode")
            .setSingleChoiceItems(labels, selected) { dialog, which ->
                val mode = modes[which]
                PlaybackTuning.setMode(this, mode)
                // Reported with its own action, so the caller can tell playback changes apart from
                // interface changes.
                setResult(
                    RESULT_OK,
                    Intent().putExtra(ACTION_KEY, ACTION_PLAYBACK_MODE_CHANGED)
                )
                Toast.makeText(this, "${mode.displayName} playback mode enabled", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun updateLastRefreshText() {
        val timestamp = getSharedPreferences(PREFS, MODE_PRIVATE)
            .getLong(LAST_REFRESH_KEY, 0L)
        // 0 is the default for a missing key and is treated as never refreshed. Any other value is
        // a millisecond time formatted in the device locale.
        binding.lastRefresh.text = if (timestamp == 0L)
            "Playlist and EPG refresh automatically when Dino TV starts."
        else
            "Last refresh: " + SimpleDateFormat(
                "MMM d, yyyy h:mm a",
                Locale.getDefault()
            ).format(Date(timestamp))
    }

    override fun onDestroy() {
        // Clears the pending About timeout so it cannot show a dialog after the activity is gone.
        aboutTapHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Public constants are shared with callers that read the result intent and with screens that
     * read the same preference files. The private tap count and timeout control the About unlock.
     */
    companion object {
        const val ACTION_KEY = "settings_action"
        const val ACTION_REFRESH = "refresh"
        const val ACTION_INTERFACE_CHANGED = "interface_changed"
        const val PREFS = "dino_tv_refresh"
        const val LAST_REFRESH_KEY = "last_refresh"
        const val UI_PREFS = "dino_tv_ui"
        const val KEY_FONT_SIZE = "font_size"
        const val KEY_CHANNEL_NUMBERS = "show_channel_numbers"
        const val KEY_PROGRAM_PROGRESS = "show_program_progress"
        const val KEY_TIME_LINE = "show_time_line"
        const val KEY_REFRESH_STARTUP = "refresh_startup"
        const val KEY_24_HOUR = "clock_24_hour"
        const val KEY_SWIPE_SENSITIVITY = "swipe_channel_sensitivity"
        const val KEY_AUTO_ROTATE_FULLSCREEN = "auto_rotate_fullscreen"

        const val ACTION_PLAYBACK_MODE_CHANGED = "playback_mode_changed"

        private const val DEVELOPER_PREFS = "dino_tv_developer"
        private const val KEY_DEVELOPER_UNLOCKED = "developer_unlocked"

        private const val DEVELOPER_TAPS_REQUIRED = 10
        private const val ABOUT_TAP_TIMEOUT_MS = 900L

        const val KEY_FPS_COUNTER = "fps_counter"
        const val KEY_DEBUG_LOGGING = "debug_logging"

        const val KEY_NETWORK_STATISTICS = "network_statistics"
    }
}
