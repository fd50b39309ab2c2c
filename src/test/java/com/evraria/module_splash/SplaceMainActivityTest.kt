package com.evraria.module_splash

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.evraria.module_main.fragment.MainHomeFragment
import com.evraria.module_main.fragment.MainMineFragment
import com.evraria.module_main.fragment.MainTextFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplaceMainActivityTest {
    @Test
    fun navigationShowsEachPageAndFollowsThePager() {
        val activity = Robolectric.buildActivity(SplaceMainActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.vp_viewPager)
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // FragmentStateAdapter tags each page's fragment "f" and its position.
        fun shown() = activity.supportFragmentManager.findFragmentByTag("f" + pager.currentItem)

        assertTrue(shown() is MainHomeFragment)
        nav.findViewById<View>(R.id.navigation_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is MainTextFragment)
        nav.findViewById<View>(R.id.navigation_mine).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is MainMineFragment)

        pager.currentItem = 1
        assertEquals(R.id.navigation_text, nav.selectedItemId)
    }
}
