// Stand-in: Google Play Billing (com.android.billingclient.api). A store that lists every product the app asks for and leaves every purchase unpaid (pending); only a test's call to BillingClient.markNextPurchasePaid() makes one paid.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.text.NumberFormat
import java.util.UUID

class BillingResult(val responseCode: Int)

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val DEVELOPER_ERROR = 5
    }

    object ProductType {
        const val INAPP = "inapp"
    }

    private val purchases = mutableMapOf<String, Purchase>()

    /**
     * Answers OK at once on the caller's thread; Play Billing first binds its service and answers
     * asynchronously.
     */
    fun startConnection(listener: BillingClientStateListener) =
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

    /**
     * The listener gets its list before this returns; Play Billing calls it only after its request
     * completes.
     */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
        listener.onProductDetailsResponse(
            BillingResult(BillingResponseCode.OK),
            params.productList.map { ProductDetails(it.productId, it.productType) }
        )

    /** Answers at once through the PurchasesUpdatedListener: one purchase per product, pending unless a test marked it paid. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The activity goes unused and no purchase screen appears; Play Billing shows its own
        // purchase UI and reports the result later.
        val answered = params.productDetailsParamsList.map {
            val state = if (nextPurchasePaid) Purchase.PurchaseState.PURCHASED else Purchase.PurchaseState.PENDING
            nextPurchasePaid = false
            Purchase(listOf(it.productDetails.productId), state).also { purchase -> purchases[purchase.purchaseToken] = purchase }
        }
        purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), answered)
        return BillingResult(BillingResponseCode.OK)
    }

    /** Only a paid purchase of this store can be acknowledged. */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = purchases[params.purchaseToken]?.takeIf { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        purchase?.isAcknowledged = true
        listener.onAcknowledgePurchaseResponse(
            BillingResult(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.DEVELOPER_ERROR)
        )
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        /**
         * With no listener set this fails with NullPointerException; Play Billing's build throws
         * IllegalArgumentException instead.
         */
        fun build() = BillingClient(listener!!)
    }

    companion object {
        private var nextPurchasePaid = false

        fun newBuilder(context: Context) = Builder()

        /** Test-only, never called by the app: the store's next purchase is paid. */
        fun markNextPurchasePaid() {
            nextPurchasePaid = true
        }
    }
}

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

/** The store names a product by its id and prices every product at 0.99 in the default locale's currency. */
class ProductDetails(val productId: String, val productType: String) {
    val name = productId
    val oneTimePurchaseOfferDetails = OneTimePurchaseOfferDetails(NumberFormat.getCurrencyInstance().format(0.99))

    class OneTimePurchaseOfferDetails(val formattedPrice: String)
}

class Purchase(val products: List<String>, val purchaseState: Int) {
    /**
     * A random UUID made here; Play issues its own token for each purchase.
     */
    val purchaseToken = UUID.randomUUID().toString()
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String, val productType: String) {
        class Builder {
            private var productId = ""
            private var productType = ""
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            fun build() = Product(productId, productType)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productList = emptyList<Product>()
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        fun build() = QueryProductDetailsParams(productList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams(val productDetails: ProductDetails) {
        class Builder {
            private var productDetails: ProductDetails? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun build() = ProductDetailsParams(productDetails!!)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productDetailsParamsList = emptyList<ProductDetailsParams>()
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) =
            apply { this.productDetailsParamsList = productDetailsParamsList }
        fun build() = BillingFlowParams(productDetailsParamsList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
