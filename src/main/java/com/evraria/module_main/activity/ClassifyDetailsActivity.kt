/*
 * Lists articles from the bundled text.json asset in a two-column staggered grid, split into tabs
 * by subcategory. The title extra picks which fixed subcategory array becomes the tabs. Each tab
 * shows the entries whose min_type equals its text, refiltered from the one parsed list mData on
 * every selection.
 */
package com.evraria.module_main.activity

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.google.android.material.tabs.TabLayout
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.adapter.ClassifyDetailsAdapter
import com.evraria.module_main.databinding.ActivityClassifyDetailsBinding
import com.evraria.module_main.entity.TextEntity

class ClassifyDetailsActivity : BaseViewModelActivity<ActivityClassifyDetailsBinding, BaseViewModel>() {
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }
    override fun createViewBinding(): ActivityClassifyDetailsBinding {
        return ActivityClassifyDetailsBinding.inflate(layoutInflater)
    }
    /**
     * Created on first access, which is the setAdapter call in initView.
     */
    val classifyDetailsAdapter: ClassifyDetailsAdapter by lazy {
        ClassifyDetailsAdapter(this)
    }
    private val filterClass: Array<String> = arrayOf<String>( "减光镜", "渐变镜", "偏振镜", "CPL镜", "星光镜", "滤光镜")
    private val filterMap: Array<String> = arrayOf<String>( "风光摄影滤镜", "微距摄影滤镜", "夜景摄影滤镜", "其他场景滤镜")
    private val otherFilterText: Array<String> = arrayOf<String>( "滤镜基础知识", "滤镜使用技巧", "滤镜选购指南", "滤镜评测", "滤镜实拍")

    override fun initView() {
        val asset2String = ResourceUtils.readAssets2String("text.json")
        val title = intent.getStringExtra("title")
        var datalist = ArrayList<TextEntity>()
        // This is the fallback when the title matches none of the three cases. It gives a single
        // empty tab that shows only entries whose min_type is an empty string.
        var classifyArr: Array<String> = arrayOf<String>("")
        val mData = GsonUtils.getGson().fromJson<MutableList<TextEntity>>(
            asset2String,
            GsonUtils.getListType(TextEntity::class.java)
        )

        binding.RVDetails.setAdapter(classifyDetailsAdapter)
        binding.RVDetails.setLayoutManager(
            StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
        )
        when (title) {
            "拍摄场景" -> classifyArr = filterMap
            "滤镜类型" -> classifyArr = filterClass
            "其他文章" -> classifyArr = otherFilterText
        }
        binding.detailTitlebar.setTitle(title)

        // The listener is attached only after the tabs are added, so the automatic selection of
        // the first added tab fires no callback. This loop fills the first tab's list by hand.
        for (i in mData) {
            if (i.min_type == classifyArr[0]) {
                datalist.add(i)
            }
        }
        classifyDetailsAdapter.refreshData(datalist)
        //动态添加标签
        for (i in classifyArr) {
            val tab = binding.tablayout.newTab()
            tab.text = i
            binding.tablayout.addTab(tab)
        }

        binding.tablayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            // Rebuilds the list from all of mData each time, so the result never depends on the
            // previous tab. Reselecting the current tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val list = ArrayList<TextEntity>()
                for (i in mData) {
                    if (i.min_type == tab.text.toString()) {
                        list.add(i)
                    }
                }
                classifyDetailsAdapter.refreshData(list)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

    }
}
