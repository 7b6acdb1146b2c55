package com.zallario.dartsAssistant.compose.screen

/**
 * This returns null for every item, so menu items share one content type.
 */
object DropDownMenuNullKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        // Default content type: items have none
        return null
    }
}
