// Stand-in: Google Mobile Ads interstitials (com.google.android.gms.ads.interstitial). An ad loads at once and shows nothing.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Shows nothing; the callback hears at once that the ad was shown and then dismissed. */
    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        callback?.onAdShowedFullScreenContent()
        callback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Loads at once: the callback has its ad before this returns. */
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) =
            loadCallback.onAdLoaded(InterstitialAd())
    }
}

/**
 * Lacks the real callback's onAdFailedToLoad, since a load never fails here.
 */
abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
}
