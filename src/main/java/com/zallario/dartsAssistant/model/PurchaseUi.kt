package com.zallario.dartsAssistant.model

/**
 * The store's product as the settings screen shows it: its name and its formatted price.
 */
data class PurchaseUi(val name: String, val price: String)
