package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.db.model.Player

/**
 * Adapts a two-argument key lambda to the index-only key a lazy list expects.
 */
internal class CricketPlayerKey(private val key: (index: Int, item: Player) -> Any, private val items: List<Player>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
