package com.zallario.dartsAssistant.compose.screen

/**
 * Adapts a per-string content type lambda to the index-based form a lazy list asks for; the index
 * must be valid for items.
 */
class DropDownMenuContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
