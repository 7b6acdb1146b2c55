/*
 * Handles interstitial ad events for MainActivity: it clears the stored ad once the ad is shown,
 * calls loadAds when the ad is dismissed, and logs any failure to show.
 */
package com.zallario.dartsAssistant

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenAdCallback(private val activity: MainActivity) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        activity.mInterstitialAd = null
    }

    override fun onAdDismissedFullScreenContent() {
        activity.loadAds()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d("adError:", adError.toString())
    }
}
