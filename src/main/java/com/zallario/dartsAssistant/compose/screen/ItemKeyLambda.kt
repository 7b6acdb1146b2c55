/*
 * Turns a per-item key function into a lookup by list index over a fixed list.
 */
package com.zallario.dartsAssistant.compose.screen

class ItemKeyLambda<T> constructor(
    private val key: (T) -> Any, private val items: List<T>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
