package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.db.model.Player

/**
 * Every index yields a null content type, so all rows share one type.
 */
internal class CricketPlayerContentType(private val items: List<Player>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
