/*
 * Turns a key function of (index, item) into one that takes only an index, by looking up
 * items[index].
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.model.FinishPlayer

internal class FinishPlayerKey(private val key: (index: Int, item: FinishPlayer) -> Any, private val items: List<FinishPlayer>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
