// Stand-in for the ad service's interstitial loader, which is not rebuilt here: it shows no ad.
package com.pangolin.lib_gromore_ad.config

import android.app.Activity

class CSJAdMangeHolder private constructor() {
    fun loadInterstitialFullAd(activity: Activity) {}

    companion object {
        private val instance = CSJAdMangeHolder()

        @JvmStatic
        fun getInstance() = instance
    }
}
