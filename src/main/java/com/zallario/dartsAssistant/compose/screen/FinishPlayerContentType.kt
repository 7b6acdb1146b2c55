/*
 * Supplies the content type for a lazy-list row, which is null for every valid index.
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.model.FinishPlayer

internal class FinishPlayerContentType(private val items: List<FinishPlayer>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
