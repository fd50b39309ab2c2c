package com.evraria.module_main.fragment

import android.view.View
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelFragment
import com.evraria.module_main.databinding.FragmentMainMineBinding

/** The 我的 page: the app's name. */
class MainMineFragment : BaseViewModelFragment<FragmentMainMineBinding, BaseViewModel>() {
    override fun createViewModel() = BaseViewModel()
    override fun createViewBinding() = FragmentMainMineBinding.inflate(layoutInflater)
    override fun initView(view: View) {}
}
