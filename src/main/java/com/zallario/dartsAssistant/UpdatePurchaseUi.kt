/*
 * As a MainActivity extension, builds a PurchaseUi from the product's name and the given price
 * string and pushes it to settingsScreenViewModel.
 */
package com.zallario.dartsAssistant

import com.android.billingclient.api.ProductDetails
import com.zallario.dartsAssistant.model.PurchaseUi

internal fun MainActivity.updatePurchaseUi(
    productDetails: ProductDetails,
    productPrice: String
) {
    val productName = productDetails.name
    settingsScreenViewModel.updatePurchaseUi(
        PurchaseUi(productName, productPrice)
    )
}
