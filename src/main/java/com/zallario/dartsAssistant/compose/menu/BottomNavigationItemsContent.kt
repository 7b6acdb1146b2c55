/*
 * Builds one bottom navigation item per entry and marks as selected the item whose route equals
 * the current destination's route. Clicking an item navigates to its route and pops back to the
 * graph's start destination, saving the popped state, so switching tabs does not pile screens onto
 * the back stack.
 */
package com.zallario.dartsAssistant.compose.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomNavigationItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.menu.bottom.BottomNavItem

/**
 * Row content for a bottom navigation bar, with one item per entry of items, in list order.
 */
@Composable
internal fun RowScope.BottomNavigationItemsContent(
    navController: NavController,
    items: List<BottomNavItem>
) {
    // Read as state, so each navigation recomposes the row and moves the selection highlight.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is null before any destination exists, and then no item counts as selected.
    val currentRoute = navBackStackEntry?.destination?.route
    for (item in items) {
        val selectedItemColor = AppTheme.colors.selectedItemColor
        // Unselected items use white at 40 percent opacity; selected items take their color from
        // the app theme.
        val unselectedItemColor = Color.White.copy(alpha = 0.4f)
        BottomNavigationItem(
            selected = currentRoute == item.screen_route,
            onClick = {
                navController.navigate(item.screen_route) {
                    // Popping to the start destination keeps at most one tab screen above it; if
                    // the graph has no start route, nothing is popped.
                    navController.graph.startDestinationRoute?.let { route ->
                        popUpTo(route) {
                            saveState = true
                        }
                    }
                    // This avoids a second copy when the tab is already on top, and restoreState
                    // brings back the state saved when that tab was popped.
                    launchSingleTop = true
                    restoreState = true
                }
            },
            icon = {
                BottomNavIcon(item = item)
            },
            label = {
                BottomNavLabel(item = item)
            },
            alwaysShowLabel = true,
            selectedContentColor = selectedItemColor,
            unselectedContentColor = unselectedItemColor
        )
    }
}
