/*
 * Maps a list index to a key by applying key to the player at that index.
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.model.Player

class PlayersListKey(
    private val key: (Player) -> Any,
    private val items: List<Player>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
