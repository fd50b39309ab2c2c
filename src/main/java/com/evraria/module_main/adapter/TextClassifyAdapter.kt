/*
 * Three fixed article categories, each a drawable id paired with a label, are given to
 * BaseRvAdapter at construction. bindView shows the icon and label and reports taps to the base
 * class's item click listener. The action for each category is left to whoever sets that listener.
 */
package com.evraria.module_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.module_main.R
import com.evraria.module_main.databinding.AdapterTextClassifyBinding

/**
 * TextClassifyAdapter
 */
class TextClassifyAdapter(context:Context):BaseRvAdapter<Pair<Int,String>,AdapterTextClassifyBinding>(context, mutableListOf(
    Pair(R.drawable.icon_text_map,"拍摄场景"),
    Pair(R.drawable.icon_text_classift,"滤镜类型"),
    Pair(R.drawable.icon_text_other,"其他文章"),
)) {
    override fun getViewBinding(
        viewType: Int,
        from: LayoutInflater,
        parent: ViewGroup
    ): AdapterTextClassifyBinding {
        return AdapterTextClassifyBinding.inflate(from, parent, false)
    }

    override fun bindView(
        binding: AdapterTextClassifyBinding,
        entity: Pair<Int, String>,
        position: Int
    ) {
        // Rows follow the list's order: position 0 binds R.drawable.icon_text_map and position 2
        // binds R.drawable.icon_text_other.
        binding.hearImage.setImageResource(entity.first)
        binding.title.text = entity.second
        // Passes the tapped view, position and pair, so a listener can tell the three categories
        // apart by position.
        binding.root.setOnFastClickListener(onClick = {
            mItemClickListener.itemClick(it,position,entity)
        })
    }
}
