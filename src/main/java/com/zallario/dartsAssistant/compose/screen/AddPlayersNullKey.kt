package com.zallario.dartsAssistant.compose.screen

/**
 * This returns null for every item, so all items share one content type.
 */
object AddPlayersNullKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        // Default content type: items have none
        return null
    }
}
