package com.zallario.dartsAssistant

/**
 * What the screens may ask of the activity: sounds, speech, ads and the purchase.
 */
interface MainActivityActions {
    fun playSound(sound: Int)
    fun playSpeech(text: String)
    fun sayScore(score: String)
    fun showInterstitialAds()
    fun makePurchase()
}
