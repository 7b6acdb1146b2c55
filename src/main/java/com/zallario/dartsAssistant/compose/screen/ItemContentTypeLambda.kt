/*
 * Wraps a per-item content-type function so it can be looked up by list index instead.
 */
package com.zallario.dartsAssistant.compose.screen

class ItemContentTypeLambda<T> constructor(
    private val contentType: (T) -> Any?, private val items: List<T>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside items throws from the list lookup.
        return contentType(items[index])
    }

}
