/*
 * Binds channel rows in a RecyclerView: number, name, guide text, progress, favorite star and
 * logo. Clicks, long presses, star taps and focus each call the matching caller callback with the
 * row's LiveStream. submit replaces the list and redraws every row.
 */
package com.alroro.dinotv

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.alroro.dinotv.databinding.RowChannelBinding

class ChannelAdapter(
    private var items: List<ChannelUi>,
    private val onClick: (LiveStream) -> Unit,
    private val onPreview: (LiveStream) -> Unit,
    private val onFavorite: (LiveStream) -> Unit,
    private val onFocus: (LiveStream) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.Holder>() {

    class Holder(val binding: RowChannelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(RowChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The shown number is the 1-based list position, so it changes whenever the list is
        // filtered or reordered.
        holder.binding.channelNumber.text = (position + 1).toString()
        holder.binding.name.text = item.stream.name
        holder.binding.epg.text = item.epgText
        // Clamped to 0..100, so 130 shows as 100 and -5 as 0.
        holder.binding.progress.progress = item.progress.coerceIn(0, 100)
        holder.binding.favorite.text = if (item.favorite) "★" else "☆"
        holder.binding.favorite.contentDescription = if (item.favorite) "Remove favorite" else "Add favorite"
        // Coil shows the launcher icon while the logo loads and if loading fails.
        holder.binding.logo.load(item.stream.stream_icon) {
            crossfade(true)
            placeholder(R.mipmap.ic_launcher)
            error(R.mipmap.ic_launcher)
        }
        holder.binding.root.setOnClickListener { onClick(item.stream) }
        // Returning true consumes the long press so no click follows.
        holder.binding.root.setOnLongClickListener { onPreview(item.stream); true }
        holder.binding.favorite.setOnClickListener { onFavorite(item.stream) }
        holder.binding.root.setOnFocusChangeListener { view, focused ->
            view.isSelected = focused
            // A focused row grows 2.5% over 120 ms and shrinks back when focus leaves.
            view.animate().scaleX(if (focused) 1.025f else 1f).scaleY(if (focused) 1.025f else 1f).setDuration(120).start()
            if (focused) onFocus(item.stream)
        }
    }

    fun submit(newItems: List<ChannelUi>) {
        items = newItems
        notifyDataSetChanged()
    }
}
