/*
 * Home grid of four fixed entries, each a drawable resource id paired with a label, passed to
 * BaseRvAdapter at construction. bindView shows the icon and label and hands taps to the item
 * click listener held by the base class.
 */
package com.evraria.module_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.module_main.R
import com.evraria.module_main.databinding.AdapterMainHomeBinding

/**
 * 首页Home列表
 */
class MainHomeAdapter(context: Context) :
    BaseRvAdapter<Pair<Int, String>, AdapterMainHomeBinding>(
        context, mutableListOf(
            Pair(R.drawable.filter, "风格滤镜"),
            Pair(R.drawable.music_photo_album, "音乐相册"),
            Pair(R.drawable.tailor, "自由剪裁"),
            Pair(R.drawable.redact, "自由编辑")
        )
    ) {
    override fun getViewBinding(
        viewType: Int,
        from: LayoutInflater,
        parent: ViewGroup
    ): AdapterMainHomeBinding {
        return AdapterMainHomeBinding.inflate(from, parent, false)
    }

    /**
     * entity.first is a drawable id and entity.second is the label; for example, position 1 binds
     * R.drawable.music_photo_album with its label.
     */
    override fun bindView(binding: AdapterMainHomeBinding, entity: Pair<Int, String>, position: Int) {
        binding.ivIcon.setImageResource(entity.first)
        binding.tvTitle.text = entity.second
        // The tapped view, row position and pair are passed on unchanged for the listener to act
        // on.
        binding.root.setOnClickListener {
            mItemClickListener.itemClick(it,position,entity)
        }
    }
}
