/*
 * Lays out one channel's programs along a horizontal time axis. Each item's width follows its
 * duration through GuideTimeScale, and the first item is offset from the guide start. Each item
 * shows a cleaned title, plus a progress bar for the program airing now. Focus and clicks report
 * the program or the channel through the callbacks passed in by GuideAdapter.
 */
package com.alroro.dinotv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alroro.dinotv.databinding.RowGuideProgramBinding
import kotlin.math.max
import kotlin.math.roundToInt

class GuideProgramAdapter(
    private val stream: LiveStream,
    private val programs: List<EpgEntry>,
    private var guideStartMs: Long,
    private val onProgramFocus: (LiveStream, EpgEntry) -> Unit,
    private val onProgramTimelineFocus: (EpgEntry) -> Unit,
    private val onChannelClick: (LiveStream) -> Unit,
    private val onChannelLongPress: (LiveStream) -> Unit
) : RecyclerView.Adapter<GuideProgramAdapter.Holder>() {

    class Holder(val binding: RowGuideProgramBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(RowGuideProgramBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = programs.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val program = programs[position]
        val density = holder.binding.root.resources.displayMetrics.density
        val fontScale = GuideFontScale.value(holder.binding.root.context)
        holder.binding.title.textSize = 15f * fontScale
        holder.binding.title.text = EpgUtils.cleanText(program.title).ifBlank { "No guide information" }

        val now = System.currentTimeMillis()
        // When parseDate yields null, start falls back to the guide start and end falls back to
        // start plus 30 minutes.
        val start = EpgUtils.parseDate(program.start)?.time ?: guideStartMs
        val end = EpgUtils.parseDate(program.end)?.time ?: (start + 30 * 60_000L)
        val isCurrent = now in start until end && end > start
        val showProgress = holder.binding.root.context
            .getSharedPreferences("dino_tv_ui", Context.MODE_PRIVATE)
            .getBoolean("show_program_progress", true)
        if (isCurrent && showProgress) {
            // isCurrent requires end > start, so the divisor is positive. For example, 10 minutes
            // into a 40-minute program gives 25.
            val progress = (((now - start) * 100) / (end - start)).toInt().coerceIn(0, 100)
            holder.binding.programProgress.progress = progress
            holder.binding.programProgress.visibility = View.VISIBLE
        } else {
            holder.binding.programProgress.progress = 0
            holder.binding.programProgress.visibility = View.GONE
        }

        // Clipping to the guide start gives a program that began earlier width only for its
        // visible part. visibleEnd keeps at least one minute, so an already-ended program still
        // gets the minimum width.
        val visibleStart = max(start, guideStartMs)
        val visibleEnd = max(end, visibleStart + 60_000L)
        holder.binding.root.layoutParams = (holder.binding.root.layoutParams as RecyclerView.LayoutParams).apply {
            width = GuideTimeScale.durationWidthPx(visibleEnd - visibleStart, density)
            // Only the first item is offset from the guide start. Later items sit end to end with
            // a 3 dp gap, so their position comes from the widths before them, not from their own
            // start times.
            marginStart = if (position == 0) GuideTimeScale.timeOffsetPx(visibleStart, guideStartMs, density) else 0
            marginEnd = (3f * density).roundToInt()
        }
        holder.binding.root.setOnClickListener {
            // In TabletGuideActivity a click reports the program as focused instead of opening the
            // channel.
            if (holder.binding.root.context is TabletGuideActivity) {
                onProgramFocus(stream, program)
                onProgramTimelineFocus(program)
            } else {
                onChannelClick(stream)
            }
        }
        holder.binding.root.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
            if (hasFocus) {
                onProgramFocus(stream, program)
                onProgramTimelineFocus(program)
            }
        }
        holder.binding.root.setOnLongClickListener { onChannelLongPress(stream); true }
    }
}
