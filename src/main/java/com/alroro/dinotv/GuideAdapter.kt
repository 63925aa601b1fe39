/*
 * Draws the program guide as a vertical list of channel rows. Each row has a channel column and
 * its own horizontal list of programs, run by a nested GuideProgramAdapter. That nested adapter
 * receives this adapter's guide start time and callbacks. submit either refreshes only the rows
 * whose programs changed, through a payload bind, or resets the whole list. updateGuideStart
 * resets every row when the time origin moves.
 */
package com.alroro.dinotv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.CachePolicy
import coil.size.Precision
import coil.size.Scale
import com.alroro.dinotv.databinding.RowGuideChannelBinding

class GuideAdapter(
    private var items: List<GuideChannelUi>,
    private var guideStartMs: Long,
    private val onChannelClick: (LiveStream) -> Unit,
    private val onProgramFocus: (LiveStream, EpgEntry) -> Unit,
    private val onProgramTimelineFocus: (EpgEntry) -> Unit,
    private val onChannelFocus: (LiveStream) -> Unit,
    private val onChannelLongPress: (LiveStream) -> Unit
) : RecyclerView.Adapter<GuideAdapter.Holder>() {
    /**
     * Row ids come from getItemId, so each row's stream_id is expected to be distinct within
     * items.
     */
    init { setHasStableIds(true) }

    override fun getItemId(position: Int): Long = items[position].stream.stream_id.toLong()

    class Holder(val binding: RowGuideChannelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(RowGuideChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    /**
     * An empty payload list, or one without the programs marker, falls through to super, which
     * runs the full bind below.
     */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        // Program-only change: replace the row's program list without rebinding the channel column
        if (payloads.contains(PAYLOAD_PROGRAMS_CHANGED)) {
            val item = items[position]
            // This keeps the horizontal layoutManager set by the earlier full bind and replaces
            // only the nested adapter.
            holder.binding.programs.adapter = GuideProgramAdapter(
                item.stream,
                item.programs,
                guideStartMs,
                onProgramFocus,
                onProgramTimelineFocus,
                onChannelClick,
                onChannelLongPress
            )
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Text sizes and the preferences below are read again on every full bind, so changed
        // settings show up as rows are rebound.
        val fontScale = GuideFontScale.value(holder.binding.root.context)
        holder.binding.channelNumber.textSize = 14f * fontScale
        holder.binding.channelName.textSize = 18f * fontScale
        holder.binding.favoriteStar.textSize = 20f * fontScale
        val showNumbers = holder.binding.root.context
            .getSharedPreferences("dino_tv_ui", Context.MODE_PRIVATE)
            .getBoolean("show_channel_numbers", true)
        // The number is the row's position plus one, not a field of the stream, so it follows the
        // list order.
        holder.binding.channelNumber.text = (position + 1).toString()
        holder.binding.channelNumber.visibility = if (showNumbers) View.VISIBLE else View.GONE
        holder.binding.channelName.text = item.stream.name
        holder.binding.favoriteStar.visibility =
            if (FavoritesStore.ids(holder.binding.root.context).contains(item.stream.stream_id)) View.VISIBLE else View.GONE
        // The icon URL is trimmed and &amp; is turned into &. A blank icon loads the launcher icon
        // instead.
        val logo = item.stream.stream_icon.trim().replace("&amp;", "&")
        // Clearing first keeps a recycled row from showing the previous channel's logo while the
        // new one loads.
        holder.binding.channelLogo.setImageDrawable(null)
        holder.binding.channelLogo.load(logo.takeIf { it.isNotBlank() } ?: R.mipmap.ic_launcher) {
            placeholder(R.mipmap.ic_launcher)
            error(R.mipmap.ic_launcher)
            fallback(R.mipmap.ic_launcher)
            crossfade(false)
            allowHardware(false)
            precision(Precision.EXACT)
            scale(Scale.FIT)
            memoryCachePolicy(CachePolicy.ENABLED)
            diskCachePolicy(CachePolicy.ENABLED)
        }
        holder.binding.channelInfo.setOnClickListener { onChannelClick(item.stream) }
        holder.binding.channelInfo.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
            if (hasFocus) onChannelFocus(item.stream)
        }
        holder.binding.channelInfo.setOnLongClickListener { onChannelLongPress(item.stream); true }
        holder.binding.root.setOnLongClickListener { onChannelLongPress(item.stream); true }
        holder.binding.programs.layoutManager = LinearLayoutManager(holder.binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        // A new nested adapter is built on each bind and captures the current guideStartMs and
        // this row's programs.
        holder.binding.programs.adapter = GuideProgramAdapter(
            item.stream,
            item.programs,
            guideStartMs,
            onProgramFocus,
            onProgramTimelineFocus,
            onChannelClick,
            onChannelLongPress
        )
    }

    /**
     * Example: old ids [5, 7, 9] and new ids [5, 7, 9] where only 7's programs differ notifies
     * index 1 alone. New ids [5, 9, 7], or a different count, calls notifyDataSetChanged.
     */
    fun submit(newItems: List<GuideChannelUi>) {
        val oldItems = items
        // Same channels in the same order: only rows whose programs changed are refreshed
        val canUseDiff = oldItems.size == newItems.size &&
            oldItems.indices.all { index -> oldItems[index].stream.stream_id == newItems[index].stream.stream_id }
        // items is replaced before any notify so that the binds it triggers read the new list.
        items = newItems
        if (!canUseDiff) {
            notifyDataSetChanged()
        } else {
            for (index in oldItems.indices) {
                // Program lists are compared with list equality, element by element.
                if (oldItems[index].programs != newItems[index].programs) {
                    notifyItemChanged(index, PAYLOAD_PROGRAMS_CHANGED)
                }
            }
        }
    }

    fun updateGuideStart(newGuideStartMs: Long) {
        if (guideStartMs == newGuideStartMs) return
        guideStartMs = newGuideStartMs
        // Every row needs a new nested adapter, because each one holds its own copy of the guide
        // start.
        notifyDataSetChanged()
    }

    private companion object {
        const val PAYLOAD_PROGRAMS_CHANGED = "programs_changed"
    }
}
