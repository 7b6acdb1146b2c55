package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.db.model.Player

class ScoreboardListContentTypeFunction(
    private val items: List<Player>
): (Int) -> Any?{
    override fun invoke(index: Int): Any? {
        items[index]
        // Indexing first keeps an out-of-range index failing here, like the key function.
        return null // scoreboard items have no content type
    }
}
