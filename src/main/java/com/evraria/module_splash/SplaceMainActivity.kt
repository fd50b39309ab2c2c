/*
 * Hosts three main-module fragments in a ViewPager2 kept in step with a bottom navigation bar, and
 * requests an interstitial ad each time the activity resumes. Selecting a nav item moves the
 * pager, and each page change checks the matching menu item, so the two stay in sync both ways.
 */
package com.evraria.module_splash

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationBarView
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.fragment.MainHomeFragment
import com.evraria.module_main.fragment.MainMineFragment
import com.evraria.module_main.fragment.MainTextFragment
import com.evraria.module_splash.databinding.ActivitySplaceMainBinding
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder

class SplaceMainActivity  : BaseViewModelActivity<ActivitySplaceMainBinding, BaseViewModel>() {
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivitySplaceMainBinding {
        return ActivitySplaceMainBinding.inflate(layoutInflater)
    }
    override fun initView() {
        val fragments = mutableListOf<Fragment>()
        fragments.add(MainHomeFragment())
        fragments.add(MainTextFragment())
        fragments.add(MainMineFragment())
        // Drops the bar's window-insets listener so the bar does not apply system-bar insets
        // itself.
        binding.navView.setOnApplyWindowInsetsListener(null)
        binding.navView.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
        // A null tint list shows each icon in its own drawable colors.
        binding.navView.itemIconTintList = null
        binding.navView.setOnItemSelectedListener {
            // Menu ids map to pager indexes 0, 1 and 2 in the same order the fragments were added;
            // returning true marks the item as selected.
            when (it.itemId) {
                R.id.navigation_home -> {
                    binding.vpViewPager.currentItem = 0
                }

                R.id.navigation_text -> {
                    binding.vpViewPager.currentItem = 1
                }

                R.id.navigation_mine -> {
                    binding.vpViewPager.currentItem = 2
                }

            }
            true
        }
        // Pages change only through the bottom navigation
        binding.vpViewPager.isUserInputEnabled = false
        // With a limit of 3, every page stays created, so switching tabs does not rebuild a
        // fragment.
        binding.vpViewPager.offscreenPageLimit = fragments.size

        binding.vpViewPager.adapter =
            object : FragmentStateAdapter(supportFragmentManager, this.lifecycle) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    // Hands back the instances built above rather than new ones.
                    return fragments[position]
                }
            }

        binding.vpViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Assumes menu item order matches page order, e.g. page 2 checks the third menu
                // item.
                binding.navView.menu.getItem(position).isChecked = true
            }
        })
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen requests the ad again.
        CSJAdMangeHolder.getInstance().loadInterstitialFullAd(this)
    }
    override fun onDestroy() {
        super.onDestroy()
    }

}
