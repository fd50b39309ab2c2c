/*
 * Reads text entries from the bundled text.json asset, shuffles them, and shows the first nine in
 * a vertical list. A three-column grid of categories sits beside it, and tapping a category opens
 * ClassifyDetailsActivity with that category's title. Both adapters are created lazily because
 * they need requireContext(), which works only once the fragment is attached.
 */
package com.evraria.module_main.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelFragment
import com.evraria.module_main.activity.ClassifyDetailsActivity
import com.evraria.module_main.adapter.MainTextAdapter
import com.evraria.module_main.adapter.TextClassifyAdapter
import com.evraria.module_main.databinding.FragmentMainTextBinding
import com.evraria.module_main.entity.TextEntity
import java.util.Collections

class MainTextFragment  : BaseViewModelFragment<FragmentMainTextBinding,BaseViewModel>() {

    private  val mainTextAdapter by lazy {  MainTextAdapter(requireContext()) }

    private  val textClassifyAdapter by lazy { TextClassifyAdapter(requireContext()) }

    override fun createViewModel() = BaseViewModel()

    override fun createViewBinding() = FragmentMainTextBinding.inflate(layoutInflater)

    override fun initView(view: View) {
        val assets2String = ResourceUtils.readAssets2String("text.json")

        binding.textRV.adapter = mainTextAdapter
        binding.textRV.layoutManager = LinearLayoutManager(requireContext())

        binding.classifyRv.adapter = textClassifyAdapter
        // Three columns, so categories fill rows of three.
        binding.classifyRv.layoutManager = GridLayoutManager(requireContext(),3)

        // Relies on Gson returning a mutable list, which shuffle needs.
        val fromJson =
            GsonUtils.getGson().fromJson<MutableList<TextEntity>>(assets2String, GsonUtils.getListType(TextEntity::class.java))

        // Shuffling in place changes which entries appear each time the view is set up.
        Collections.shuffle(fromJson)

        // subList(0,9) takes indices 0 to 8 of the shuffled list and throws
        // IndexOutOfBoundsException if the asset has fewer than nine entries.
        mainTextAdapter.refreshData(fromJson.subList(0,9))

        textClassifyAdapter.setOnListClickListener(object : BaseRvAdapter.OnListClickListener<Pair<Int, String>> {
            override fun itemClick(view: View, position: Int, data: Pair<Int, String>) {
                super.itemClick(view, position, data)

                val intent = Intent(requireContext(), ClassifyDetailsActivity::class.java)
                // Only the pair's second value, the category name, is passed on as the "title"
                // extra.
                intent.putExtra("title",data.second)
                startActivity(intent)
            }
        })

    }


}
