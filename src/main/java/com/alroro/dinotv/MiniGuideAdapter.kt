/*
 * Shows channels as RecyclerView rows and marks the row at currentIndex as now playing. submit
 * replaces the whole list and redraws everything. setCurrentIndex moves only the highlight and
 * redraws the old and new rows. A tap passes the row's adapter position to onClick.
 */
package com.alroro.dinotv

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.load
import coil.request.CachePolicy
import com.alroro.dinotv.databinding.RowMiniGuideChannelBinding

class MiniGuideAdapter(
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<MiniGuideAdapter.Holder>() {

    private var items: List<MiniGuideItem> = emptyList()
    /**
     * -1 means no highlight, because no position ever equals it.
     */
    private var currentIndex = -1

    fun submit(items: List<MiniGuideItem>, currentIndex: Int) {
        this.items = items
        this.currentIndex = currentIndex
        notifyDataSetChanged()
    }

    fun setCurrentIndex(index: Int) {
        val old = currentIndex
        currentIndex = index
        // The range checks skip rows that do not exist. Moving from -1 to 3 redraws only row 3.
        if (old in items.indices) notifyItemChanged(old)
        if (index in items.indices) notifyItemChanged(index)
    }

    inner class Holder(
        private val binding: RowMiniGuideChannelBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MiniGuideItem, selected: Boolean) {
            binding.miniChannelName.text = item.name
            binding.miniChannelNumber.text = "#${item.number}"
            binding.miniChannelStatus.text = if (selected) "Now playing" else "Tap to tune"

            binding.root.setBackgroundColor(
                if (selected) {
                    // Eight hex digits parse as ARGB, so the highlight is translucent; 0 makes
                    // unselected rows fully transparent.
                    Color.parseColor("#663F7D36")
                } else {
                    0
                }
            )

            // Icon URLs may carry "&amp;". A blank icon becomes null so Coil shows the fallback
            // image.
            val cleanLogo = item.icon.trim().replace("&amp;", "&")
            binding.miniChannelLogo.load(
                data = cleanLogo.takeIf { it.isNotBlank() },
                imageLoader = Coil.imageLoader(binding.miniChannelLogo.context)
            ) {
                // The launcher icon is shown while loading, after a failed load, and when the data
                // is null.
                placeholder(R.mipmap.ic_launcher)
                error(R.mipmap.ic_launcher)
                fallback(R.mipmap.ic_launcher)
                crossfade(false)
                memoryCachePolicy(CachePolicy.ENABLED)
                diskCachePolicy(CachePolicy.ENABLED)
            }

            binding.root.setOnClickListener {
                // The position is read when the tap happens, so it can be RecyclerView.NO_POSITION
                // while the row is being removed.
                onClick(bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            RowMiniGuideChannelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], position == currentIndex)
    }

    override fun getItemCount(): Int = items.size
}
