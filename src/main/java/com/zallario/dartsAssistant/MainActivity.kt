package com.zallario.dartsAssistant

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.viewmodel.MainAddPlayerModel
import com.zallario.dartsAssistant.viewmodel.MainGameThrowsModel
import com.zallario.dartsAssistant.viewmodel.SettingsScreenViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : ComponentActivity(), MainActivityActions {
    val mainAddPlayerModel: MainAddPlayerModel by ViewModelLazy(
        MainAddPlayerModel::class, StoreProvider2(this), FactoryProvider1(this), ExtrasProvider3(null, this)
    )
    val settingsScreenViewModel: SettingsScreenViewModel by ViewModelLazy(
        SettingsScreenViewModel::class, StoreProvider5(this), FactoryProvider4(this), ExtrasProvider6(null, this)
    )
    val mainGameThrowsModel: MainGameThrowsModel by ViewModelLazy(
        MainGameThrowsModel::class, StoreProvider2(this), FactoryProvider7(this), ExtrasProvider3(null, this)
    )
    var textToSpeech: TextToSpeech? = null
    var mInterstitialAd: InterstitialAd? = null
    private lateinit var billingClient: BillingClient
    private var productDetails: ProductDetails? = null

    /** The app's container hands out the view models, the activity's and the screens'. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as DartsApplication).viewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppTheme { MainActivityContent(this)() } }
        settingsScreenViewModel.isAdEnabled.observe(this, ObserverAdapter { isAdEnabled -> if (isAdEnabled) loadAds() })
        billingClient = BillingClient.newBuilder(this).setListener(::onPurchasesUpdated).enablePendingPurchases().build()
        billingClient.startConnection { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) queryRemoveAdsProduct()
        }
    }

    fun loadAds() {
        InterstitialAd.load(this, AD_UNIT_ID, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                interstitialAd.fullScreenContentCallback = FullScreenAdCallback(this@MainActivity)
                mInterstitialAd = interstitialAd
            }
        })
    }

    override fun showInterstitialAds() {
        if (settingsScreenViewModel.isAdEnabled.value == true) mInterstitialAd?.show(this)
    }

    // The settings screen shows the product with its price; makePurchase buys it.
    private fun queryRemoveAdsProduct() {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(REMOVE_ADS_PRODUCT_ID).setProductType(BillingClient.ProductType.INAPP).build()
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, details ->
            productDetails = details.firstOrNull()?.also { updatePurchaseUi(it, it.oneTimePurchaseOfferDetails?.formattedPrice.orEmpty()) }
        }
    }

    override fun makePurchase() {
        val details = productDetails ?: return
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build())
    }

    // Only a paid purchase, once acknowledged, turns the ads off.
    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.acknowledgePurchase(params) { ack ->
                if (ack.responseCode == BillingClient.BillingResponseCode.OK) settingsScreenViewModel.onAdStateChanged(false)
            }
        }
    }

    override fun playSound(sound: Int) {
        if (settingsScreenViewModel.isAudioOn.value == true) {
            MediaPlayer.create(this, sound)?.run {
                setOnCompletionListener { it.release() }
                start()
            }
        }
    }

    // Each text gets its own engine, which speaks it once ready (SpeechInitListener).
    override fun playSpeech(text: String) {
        textToSpeech = TextToSpeech(this, SpeechInitListener(text, this))
    }

    override fun sayScore(score: String) {
        if (mainGameThrowsModel.isVoiceCallerOn.value == true) playSpeech(score)
    }

    fun shareBtnWasPressed(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_TEXT))
        context.startActivity(Intent.createChooser(intent, null))
    }

    private companion object {
        const val AD_UNIT_ID = "ca-app-pub-0000000000000000~0000000000"
        const val REMOVE_ADS_PRODUCT_ID = "remove_ads"
    }
}
