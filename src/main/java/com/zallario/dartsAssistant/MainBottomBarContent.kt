/*
 * Passes the nav controller and the shared bottom-bar visibility state straight to
 * BottomNavigationMenu without adding any logic of its own.
 */
package com.zallario.dartsAssistant

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.zallario.dartsAssistant.compose.menu.BottomNavigationMenu

@Composable
fun MainBottomBarContent(
    navController: NavHostController,
    bottomBarState: MutableState<Boolean>
) {
    BottomNavigationMenu(
        navController,
        bottomBarState,
    )
}
