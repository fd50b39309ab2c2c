/*
 * Home screen: a two-column grid of tools, where a tap on any item first checks image permissions
 * and then opens the system gallery for one image. A picked image is stored in
 * SelectedImageManager and ImageSelectedActivity opens to show it. If a permission is still
 * missing, the user goes to FragmentPermissionNullActivity instead. The grid and listener are set
 * in initView, after the base fragment has built the binding.
 */
package com.evraria.module_main.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelFragment
import com.evraria.module_main.activity.FragmentPermissionNullActivity
import com.evraria.module_main.adapter.MainHomeAdapter
import com.evraria.module_main.databinding.FragmentMainHomeBinding
import com.evraria.module_permission.missingPermissions
import com.filter.camerafilter.ImageSelectedActivity
import com.filter.camerafilter.mgr.SelectedImageManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class MainHomeFragment : BaseViewModelFragment<FragmentMainHomeBinding, BaseViewModel>() {
    private val mainHomeAdapter by lazy { MainHomeAdapter(requireContext()) }

    override fun createViewModel() = BaseViewModel()
    override fun createViewBinding() = FragmentMainHomeBinding.inflate(layoutInflater)

    override fun initView(view: View) {
        binding.homeRv.adapter = mainHomeAdapter
        binding.homeRv.layoutManager = GridLayoutManager(requireContext(), 2)
        // Each tool leads into the one image flow.
        mainHomeAdapter.setOnListClickListener(object : BaseRvAdapter.OnListClickListener<Pair<Int, String>> {
            override fun itemClick(view: View, position: Int, data: Pair<Int, String>) {
                // Both permissions are listed, but missingPermissions drops the one this Android
                // version does not grant, so only one of them is ever checked.
                val permissions = listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (requireContext().missingPermissions(permissions).any()) {
                    // Returns early, so the gallery does not open while a permission is lacking.
                    return startActivity(Intent(requireContext(), FragmentPermissionNullActivity::class.java))
                }
                PictureSelector.create(this@MainHomeFragment).openSystemGallery(SelectMimeType.ofImage())
                    .setSelectionMode(SelectModeConfig.SINGLE).forSystemResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            // In single selection mode the first entry is the picked image, and it
                            // is stored before the next screen reads it.
                            SelectedImageManager.setSelectedLocalMedia(result[0])
                            startActivity(Intent(requireContext(), ImageSelectedActivity::class.java))
                        }
                        override fun onCancel() {}
                    })
            }
        })
    }
}
