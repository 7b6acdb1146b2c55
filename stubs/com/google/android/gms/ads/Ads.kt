// Stand-in: Google Mobile Ads banners and their shared types (com.google.android.gms.ads). No ad is ever served or shown.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** A banner's size in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        /** An anchored adaptive banner [width] dp wide: as high as a 320x50 banner scaled to it, within 50..90 dp and 15% of the screen's height (but never under 50). */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, minOf(90, width * 50 / 320, context.resources.configuration.screenHeightDp * 15 / 100).coerceAtLeast(50))
    }
}

/** A banner that keeps its size's height and stays empty. */
class AdView(context: Context) : View(context) {
    /**
     * Can be set again here; the Mobile Ads AdView throws if its ad unit ID is set twice.
     */
    var adUnitId: String = ""

    fun setAdSize(adSize: AdSize) {
        minimumHeight = (adSize.height * resources.displayMetrics.density).toInt()
    }

    /** As wide as offered and as high as its ad size, not the whole height offered. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(suggestedMinimumHeight, heightMeasureSpec))

    /** Takes the request; no ad comes back, so the banner stays empty. */
    fun loadAd(adRequest: AdRequest) {}
}

class AdError(val message: String) {
    override fun toString() = message
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
