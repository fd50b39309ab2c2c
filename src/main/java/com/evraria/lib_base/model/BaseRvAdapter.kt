/*
 * Adapts a list to RecyclerView rows through view binding: subclasses inflate a binding for each
 * view type and fill it for each item, while the base class keeps the list, the row count and the
 * holder. The click listener is only stored here, and subclasses decide when to call it.
 */
package com.evraria.lib_base.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseRvAdapter<T, VB : ViewBinding>(val context: Context, private var data: List<T> = emptyList()) :
    RecyclerView.Adapter<BaseRvAdapter.Holder<VB>>() {
    /**
     * Starts as a listener whose itemClick does nothing, so the field is never null.
     */
    var mItemClickListener: OnListClickListener<T> = object : OnListClickListener<T> {}

    abstract fun getViewBinding(viewType: Int, from: LayoutInflater, parent: ViewGroup): VB
    abstract fun bindView(binding: VB, entity: T, position: Int)

    /**
     * The list is copied, so later edits to the caller's list reach no row until the next call,
     * and every row is redrawn.
     */
    fun refreshData(list: List<T>) {
        data = ArrayList(list)
        notifyDataSetChanged()
    }

    fun setOnListClickListener(listener: OnListClickListener<T>) {
        mItemClickListener = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(getViewBinding(viewType, LayoutInflater.from(context), parent))

    override fun onBindViewHolder(holder: Holder<VB>, position: Int) = bindView(holder.binding, data[position], position)

    class Holder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    interface OnListClickListener<T> {
        fun itemClick(view: View, position: Int, data: T) {}
    }
}
