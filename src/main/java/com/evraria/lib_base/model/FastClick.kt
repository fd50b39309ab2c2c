package com.evraria.lib_base.model

import android.os.SystemClock
import android.view.View

/** Milliseconds after a click in which another is dropped. */
const val FAST_CLICK_INTERVAL = 500L

fun View.setOnFastClickListener(onClick: (View) -> Unit) {
    var lastClick = -FAST_CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= FAST_CLICK_INTERVAL) {
            lastClick = now
            onClick(it)
        }
    }
}
