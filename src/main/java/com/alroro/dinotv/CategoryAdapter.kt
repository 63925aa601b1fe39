/*
 * Shows live categories in a RecyclerView with one highlighted row whose index the adapter holds.
 * A click moves the highlight, redraws the old and new rows and passes the category to the caller.
 * submit swaps the list and puts the highlight back on the first row.
 */
package com.alroro.dinotv

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alroro.dinotv.databinding.RowCategoryBinding

class CategoryAdapter(
    private var items: List<LiveCategory>,
    private val onClick: (LiveCategory) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.Holder>() {

    private var selectedPosition = 0

    class Holder(val binding: RowCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(RowCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Base size 18 times the guide scale factor; a factor of 1.5 gives 27.
        holder.binding.name.textSize = 18f * GuideFontScale.value(holder.binding.root.context)
        holder.binding.name.text = item.category_name
        holder.binding.name.isSelected = position == selectedPosition
        holder.binding.name.setOnClickListener {
            val previous = selectedPosition
            // Uses the holder's current position rather than the captured one, which can be stale
            // after the list changes.
            selectedPosition = holder.bindingAdapterPosition
            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            onClick(item)
        }
        holder.binding.name.setOnFocusChangeListener { view, focused ->
            if (focused) view.isSelected = position == selectedPosition
        }
    }

    fun submit(newItems: List<LiveCategory>) {
        items = newItems
        selectedPosition = 0
        notifyDataSetChanged()
    }
}
