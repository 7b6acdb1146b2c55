package com.zallario.dartsAssistant.compose.menu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Hides the bottom bar once the game screen is shown.
// The scope is unused; the effect only writes state and never suspends.
internal fun HideBottomBarEffect(
    bottomBarState: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = {
    // Setting false hides the bar; nothing here shows it again.
    bottomBarState.value = false
}
