/*
 * Hides the bottom bar by setting the shared flag to false.
 */
package com.zallario.dartsAssistant.compose.menu

import androidx.compose.runtime.MutableState

suspend fun bottomBarHiddenEffect(bottomBarState: MutableState<Boolean>) {
    bottomBarState.value = false
}
