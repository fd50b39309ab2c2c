package com.evraria.lib_base.model

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FastClickTest {
    @Test
    fun passesTheFirstClickAndDropsAQuickSecondOne() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setOnFastClickListener { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        ShadowSystemClock.advanceBy(Duration.ofMillis(FAST_CLICK_INTERVAL))
        view.performClick()
        assertEquals(2, clicks)
    }
}
