package com.zallario.dartsAssistant.compose.screen

/**
 * This maps an index to the key of the string at that index. An out-of-range index throws.
 */
class DropDownMenuItemKey(
    private val key: (String) -> Any,
    private val items: List<String>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
