/*
 * Shows a list of channel rows in a RecyclerView: each row gets the stream name, its logo, the
 * program on now and the next one, an optional progress bar and a star for favorite state. Row ids
 * come from stream_id. A tap on the card calls onTap. The star button or a long press calls
 * onFavorite. submit swaps in a new list and redraws every row.
 */
package com.alroro.dinotv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.CachePolicy
import coil.size.Precision
import coil.size.Scale
import com.alroro.dinotv.databinding.RowMobileChannelBinding

class MobileGuideAdapter(
    private var items: List<MobileChannelUi>,
    private val onTap: (LiveStream) -> Unit,
    private val onFavorite: (LiveStream) -> Unit
) : RecyclerView.Adapter<MobileGuideAdapter.Holder>() {

    init {
        // Stable ids come from stream_id in getItemId, so each stream_id is expected to be unique
        // within the list.
        setHasStableIds(true)
    }

    class Holder(val binding: RowMobileChannelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemId(position: Int): Long = items[position].stream.stream_id.toLong()
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(RowMobileChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val ui = items[position]
        val context = holder.binding.root.context
        val now = System.currentTimeMillis()

        holder.binding.channelName.text = ui.stream.name

        // Icon URLs may arrive HTML-escaped
        val iconUrl = ui.stream.stream_icon.trim().replace("&amp;", "&")

        // A URL that is blank after trimming becomes null, so the launcher icon is loaded instead.
        // The same icon also covers loading, errors and null data.
        holder.binding.logo.load(iconUrl.ifBlank { null } ?: R.mipmap.ic_launcher) {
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

        // An entry is current when start <= now < end. An unparseable start becomes MAX_VALUE and
        // an unparseable end becomes MIN_VALUE, so such an entry never matches. Placeholder
        // entries are skipped.
        val current = ui.programs.firstOrNull { p ->
            val s = EpgUtils.parseDate(p.start)?.time ?: Long.MAX_VALUE
            val e = EpgUtils.parseDate(p.end)?.time ?: Long.MIN_VALUE
            s <= now && now < e && !p.title.equals("No guide information", ignoreCase = true)
        }

        // This takes the first entry in list order that starts after now, so it is the soonest one
        // only when programs are sorted by start. An unparseable start becomes MIN_VALUE and never
        // counts.
        val next = ui.programs.firstOrNull { p ->
            val s = EpgUtils.parseDate(p.start)?.time ?: Long.MIN_VALUE
            s > now && !p.title.equals("No guide information", ignoreCase = true)
        }

        holder.binding.nowPlaying.text = current?.title ?: "No guide information"

        holder.binding.nextProgram.text = next?.let {
            "Next ${EpgUtils.formatTime(context, it.start)} • ${it.title}"
        } ?: ""

        // This preference is read on every bind and defaults to true, so the progress bar shows
        // unless it has been turned off.
        val showProgress = context.getSharedPreferences("dino_tv_ui", Context.MODE_PRIVATE)
            .getBoolean("show_program_progress", true)

        if (current != null && showProgress) {
            holder.binding.progress.progress = EpgUtils.progress(current)
            holder.binding.progress.visibility = View.VISIBLE
        } else {
            holder.binding.progress.visibility = View.GONE
        }

        // Favorite state is read at bind time, so the star changes only after this row is bound
        // again, for example after submit.
        val fav = FavoritesStore.isFavorite(context, ui.stream.stream_id)
        holder.binding.favorite.text = if (fav) "★" else "☆"

        holder.binding.card.setOnClickListener { onTap(ui.stream) }
        holder.binding.favorite.setOnClickListener { onFavorite(ui.stream) }
        // Returning true consumes the long press, so the click listener does not also run.
        holder.binding.card.setOnLongClickListener {
            onFavorite(ui.stream)
            true
        }
    }

    fun submit(newItems: List<MobileChannelUi>) {
        items = newItems
        // With no diff, every visible row is rebound.
        notifyDataSetChanged()
    }
}
