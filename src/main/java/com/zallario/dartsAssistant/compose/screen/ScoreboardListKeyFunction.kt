/*
 * Adapts a key lambda taking index and player into a function of the list index alone.
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.db.model.Player

class ScoreboardListKeyFunction(
    private val key: (Int, Player) -> Any,
    private val items: List<Player>
): (Int) -> Any{
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
