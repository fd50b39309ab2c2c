/*
 * Shows each TextEntity as a row with its cover image and title. BaseRvAdapter creates rows
 * through getViewBinding and fills them through bindView. Tapping a row opens the entity's wx
 * value in BrowserActivity.
 */
package com.evraria.module_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.lib_base.ui.BrowserActivity
import com.evraria.lib_base.utils.ImageGlideUtils
import com.evraria.module_main.databinding.AdapterClassifyDetailsBinding
import com.evraria.module_main.entity.TextEntity

class ClassifyDetailsAdapter(context: Context) :
    BaseRvAdapter<TextEntity, AdapterClassifyDetailsBinding>(context) {
    override fun getViewBinding(
        viewType: Int,
        from: LayoutInflater,
        parent: ViewGroup
    ): AdapterClassifyDetailsBinding {
        // The parent supplies the layout params, while false leaves attaching the view to the
        // RecyclerView.
        return AdapterClassifyDetailsBinding.inflate(from, parent, false)
    }

    override fun bindView(
        binding: AdapterClassifyDetailsBinding,
        entity: TextEntity,
        position: Int
    ) {

        ImageGlideUtils.glideLoad(context, entity.img, binding.ivCover)
        binding.tvTitle.text = entity.title

        // Each bind sets a new listener, so a recycled row opens the entity that was bound to it
        // last.
        binding.root.setOnFastClickListener {
            BrowserActivity.start(context, entity.wx)
        }
    }
}
