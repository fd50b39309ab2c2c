/*
 * Presents a screen whose text view, when tapped, asks for the image-read and
 * external-storage-write permissions and closes the activity from the requestPermission callback.
 */
package com.evraria.module_main.activity

import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.databinding.ActivityFragmentPermissionNullBinding
import com.evraria.module_permission.requestPermission

class FragmentPermissionNullActivity  : BaseViewModelActivity<ActivityFragmentPermissionNullBinding, BaseViewModel>() {
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }
    override fun createViewBinding(): ActivityFragmentPermissionNullBinding {
        return ActivityFragmentPermissionNullBinding.inflate(layoutInflater)
    }
    override fun initView() {

        binding.text.setOnClickListener {
            // The trailing lambda is the callback. finish() runs only when requestPermission
            // invokes it, so the screen stays open until then.
            requestPermission(
                mutableListOf( android.Manifest.permission.READ_MEDIA_IMAGES,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) { this.finish() }
        }

    }
}
