/*
 * Shows the settings screen inside the navigation graph. It turns the bottom bar on once on entry.
 * It passes the screen the supplied view model and a purchase callback bound to the activity
 * actions.
 */
package com.zallario.dartsAssistant.compose.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.zallario.dartsAssistant.MainActivityActions
import com.zallario.dartsAssistant.compose.screen.SettingsScreen
import com.zallario.dartsAssistant.viewmodel.SettingsScreenViewModel

@Composable
fun AnimatedContentScope.SettingsDestination(bottomBarState: MutableState<Boolean>, settingsScreenViewModel: SettingsScreenViewModel, actions: MainActivityActions, backStackEntry: NavBackStackEntry) {

    LaunchedEffect(Unit) {
        bottomBarState.value = true
    }

    // Remembered per actions instance, so recompositions pass the same reference.
    val makePurchase = remember(actions) {
        actions::makePurchase
    }
    SettingsScreen(settingsScreenViewModel, makePurchase)
}
