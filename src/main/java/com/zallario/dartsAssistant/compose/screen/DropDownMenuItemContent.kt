package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zallario.dartsAssistant.compose.AppTheme

class DropDownMenuItemContent(
    private val items: List<String>,
    private val buttonDimenWidth: Dp,
    private val onSelectItem: (String) -> Unit,
) {
    /**
     * Renders the row at index as a menu item followed by a half-transparent divider as wide as
     * the button.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Keyed on onSelectItem, so the action object is rebuilt only when the callback changes,
        // not on every recomposition.
        val onSelectItemAction = remember(onSelectItem) { DropDownMenuItemAction(onSelectItem) }
        MenuItem(title = item, width = buttonDimenWidth, onClick = onSelectItemAction)
        Divider(
            modifier = Modifier.width(buttonDimenWidth).alpha(0.5f),
            color = AppTheme.colors.appBarText,
            thickness = 1.dp,
            startIndent = 16.dp,
        )
    }
}
