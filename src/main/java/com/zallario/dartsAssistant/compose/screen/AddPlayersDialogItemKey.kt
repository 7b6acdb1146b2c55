package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.model.Player

/**
 * This maps an index to the key of the player at that index. An index out of range throws.
 */
class AddPlayersDialogItemKey(
    private val key: (Player) -> Any,
    private val items: List<Player>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
