// Stand-in for the ad service, which is not rebuilt here: it shows no ad.
package com.pangolin.lib_gromore_ad.config

import android.app.Activity

object CSJAdMangeHolder {
    fun getInstance() = this

    fun loadInterstitialFullAd(activity: Activity) {}
}
