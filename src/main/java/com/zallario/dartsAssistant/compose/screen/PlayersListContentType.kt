/*
 * Maps a list index to a content type by applying contentType to the player at that index.
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.model.Player

class PlayersListContentType(
    private val contentType: (Player) -> Any?,
    private val items: List<Player>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
