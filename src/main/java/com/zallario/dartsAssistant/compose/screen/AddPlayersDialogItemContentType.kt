package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.model.Player

/**
 * This maps an index to the content type of the player at that index. It throws for an
 * out-of-range index.
 */
class AddPlayersDialogItemContentType(
    private val contentType: (Player) -> Any?,
    private val items: List<Player>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
