package com.zallario.dartsAssistant.compose.menu

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.BottomNavigation
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.menu.bottom.BottomNavItem

/**
 * The tab bar, shown while bottomBarState is true; the game and its result screens hide it.
 */
@Composable
fun BottomNavigationMenu(navController: NavController, bottomBarState: MutableState<Boolean>) {
    if (bottomBarState.value) {
        BottomNavigation(backgroundColor = AppTheme.colors.primary) {
            BottomNavigationItemsContent(
                navController,
                listOf(BottomNavItem.Home, BottomNavItem.Statistics, BottomNavItem.Players, BottomNavItem.Settings, BottomNavItem.AllGames)
            )
        }
    }
}

@Composable
fun BottomNavIcon(item: BottomNavItem) {
    Icon(painterResource(id = item.icon), contentDescription = stringResource(id = item.title), modifier = Modifier.size(24.dp))
}

@Composable
fun BottomNavLabel(item: BottomNavItem) {
    // A title wider than the item's label slot stays on one line, centred over the item's padding.
    Text(text = stringResource(id = item.title), softWrap = false, modifier = Modifier.wrapContentWidth(unbounded = true))
}
