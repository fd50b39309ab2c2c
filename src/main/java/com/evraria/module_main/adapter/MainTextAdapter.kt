/*
 * Lists TextEntity articles with cover, title, type and min_type, and opens an article's wx value
 * in BrowserActivity on tap. It works like ClassifyDetailsAdapter but binds two extra text fields.
 */
package com.evraria.module_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.lib_base.ui.BrowserActivity
import com.evraria.lib_base.utils.ImageGlideUtils
import com.evraria.module_main.databinding.AdapterMainTextBinding
import com.evraria.module_main.entity.TextEntity

class MainTextAdapter(context: Context) :
    BaseRvAdapter<TextEntity, AdapterMainTextBinding>(context) {
    override fun getViewBinding(
        viewType: Int,
        from: LayoutInflater,
        parent: ViewGroup
    ): AdapterMainTextBinding {
        // Inflating against parent without attaching gives the row correct layout params; the
        // RecyclerView attaches it itself.
        return AdapterMainTextBinding.inflate(from, parent, false)
    }

    override fun bindView(binding: AdapterMainTextBinding, entity: TextEntity, position: Int) {
        ImageGlideUtils.glideLoad(context, entity.img, binding.ivCover)
        binding.tvTitle.text = entity.title
        binding.type.text = entity.type
        binding.minType.text = entity.min_type

        // Rebinding replaces the listener, so the captured entity matches the row's current data.
        binding.root.setOnFastClickListener {
            BrowserActivity.start(context, entity.wx)
        }

    }
}
