package com.zallario.dartsAssistant.compose.menu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Hides the bottom bar once the game screen is shown.
internal class HideBottomBarEffect(
    private val bottomBarState: MutableState<Boolean>
) : suspend CoroutineScope.() -> Unit {
    /**
     * The scope is unused; the effect only writes state and never suspends.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Setting false hides the bar; nothing here shows it again.
        bottomBarState.value = false
    }
}
