package com.zallario.dartsAssistant.compose.screen

/**
 * This forwards the chosen item straight to the callback unchanged.
 */
internal class DropDownMenuSelectItem(private val onSelectItem: (String) -> Unit) : Function1<String, Unit> {
    override fun invoke(newItem: String) {
        onSelectItem(newItem)
    }
}
