/*
 * Turns raw guide fields into display text and times. decode and decodeShortEpg may Base64-decode
 * a value, and both pass their result through cleanText, which blanks text made mostly of symbols.
 * formatTime, progress and display build on parseDate, and fall back to the raw value, 0 or a
 * fixed message when a field won't parse.
 */
package com.alroro.dinotv

import android.content.Context
import android.util.Base64
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object EpgUtils {
    /**
     * parseDate tries these in order; the first two carry no zone, so they are read in the
     * device's default time zone.
     */
    private val patterns = listOf(
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyyMMddHHmmss Z"
    )

    fun decode(value: String): String {
        val cleaned = value.trim()
        if (cleaned.isBlank()) return ""

        // A value counts as Base64 only with at least 8 characters, a length divisible by 4 and
        // only Base64 alphabet characters, so "News" stays text, while an 8-letter plain word is
        // still tried and kept as typed if its decoding fails the printable check.
        val looksLikeBase64 = cleaned.length >= 8 &&
            cleaned.length % 4 == 0 &&
            cleaned.matches(Regex("^[A-Za-z0-9+/]+={0,2}$"))

        if (!looksLikeBase64) {
            return cleanText(cleaned)
        }

        return try {
            val decoded = String(Base64.decode(cleaned, Base64.DEFAULT), Charsets.UTF_8).trim()
            val printable = decoded.count { character ->
                !character.isISOControl() || character == '\n' || character == '\t'
            }
            // Newline and tab count as printable; an empty decoding gives 0.0 and is rejected.
            val printableRatio = if (decoded.isEmpty()) 0.0 else printable.toDouble() / decoded.length
            // Keep the decoded text only when it is mostly printable and contains real content
            if (printableRatio >= 0.90 && decoded.any { it.isLetterOrDigit() }) cleanText(decoded) else cleanText(cleaned)
        } catch (_: Exception) {
            cleanText(cleaned)
        }
    }

    fun decodeShortEpg(value: String): String {
        val cleaned = value.trim()
        if (cleaned.isBlank()) return ""

        return try {
            val decoded = String(Base64.decode(cleaned, Base64.DEFAULT), Charsets.UTF_8).trim()
            // Unlike decode, no shape check runs first and every character must pass, so one stray
            // control code keeps the original text.
            val safe = decoded.isNotBlank() && decoded.any { it.isLetterOrDigit() } && decoded.all { char ->
                !char.isISOControl() || char == '\n' || char == '\t'
            }
            if (safe) cleanText(decoded) else cleanText(cleaned)
        } catch (_: Exception) {
            cleanText(cleaned)
        }
    }

    fun cleanText(value: String): String {
        val cleaned = value
            .replace('\uFFFD', ' ')
            .replace(Regex("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]"), "")
            .replace(Regex("\\s+"), " ")
            .trim()

        if (cleaned.isBlank()) return ""

        val meaningful = cleaned.count { it.isLetterOrDigit() }
        val symbolNoise = cleaned.count { char ->
            !char.isLetterOrDigit() && !char.isWhitespace() && char !in ".,:;!?&'\"()-/"
        }

        // Example: "★★★ A" has length 5, one letter and three noise symbols, so it is blanked;
        // "Hi!" has two letters and no noise because '!' is allowed, so it is kept.
        val looksLikeTinySymbolGarbage =
            cleaned.length <= 8 &&
                meaningful <= 1 &&
                symbolNoise >= 1

        // Text dominated by stray symbols is treated as unreadable
        val looksCorrupt =
            meaningful == 0 ||
                symbolNoise >= meaningful * 2 ||
                looksLikeTinySymbolGarbage

        return if (looksCorrupt) "" else cleaned
    }

    fun parseDate(value: String): Date? {
        if (value.isBlank()) return null
        patterns.forEach { pattern ->
            try {
                // parse(String) need not consume the whole input, so text after a matching prefix
                // is ignored; a failure throws and the next pattern is tried.
                return SimpleDateFormat(pattern, Locale.US).parse(value)
            } catch (_: Exception) {
            }
        }
        return null
    }

    fun formatTime(value: String): String = parseDate(value)?.let { SimpleDateFormat("h:mm a", Locale.US).format(it) } ?: value

    fun formatTime(context: Context, value: String): String {
        val use24Hour = context.getSharedPreferences("dino_tv_ui", Context.MODE_PRIVATE)
            .getBoolean("clock_24_hour", false)
        val pattern = if (use24Hour) "HH:mm" else "h:mm a"
        return parseDate(value)?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(it) } ?: value
    }

    fun progress(entry: EpgEntry?): Int {
        if (entry == null) return 0
        val start = parseDate(entry.start)?.time ?: return 0
        val end = parseDate(entry.end)?.time ?: return 0
        if (end <= start) return 0
        val now = System.currentTimeMillis()
        // Example: a 10:00–11:00 show at 10:15 gives 15×100/60 = 25; before the start or after the
        // end it clamps to 0 or 100.
        return ((now - start) * 100L / (end - start)).toInt().coerceIn(0, 100)
    }

    fun display(entry: EpgEntry?): String {
        if (entry == null) return "No guide information"
        val title = cleanText(entry.title).ifBlank { "No program title" }
        // An unparsable value comes back unchanged, so a raw timestamp can show here, and a blank
        // start leaves no time line.
        val startText = formatTime(entry.start)
        val endText = formatTime(entry.end)
        val timeText = when {
            startText.isNotBlank() && endText.isNotBlank() -> "$startText – $endText"
            startText.isNotBlank() -> startText
            else -> ""
        }
        return if (timeText.isBlank()) title else "$title\n$timeText"
    }
}
