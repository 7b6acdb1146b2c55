/*
 * Draws the top app bar, with every part chosen from the screen currently shown. The caller passes
 * in the current DartsScreen, whether back navigation is possible, and the voice-caller and audio
 * flags; the bar keeps no state of its own. A back arrow, an optional voice-caller toggle and one
 * context action button are shown or hidden by screen. Clicks go straight to the caller's lambdas,
 * so the caller has to work out what each click means for the screen it is on.
 */
package com.zallario.dartsAssistant.compose.menu.top

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.VoiceOverOff
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.screen.DartsScreen

/**
 * Icons change only when the caller recomposes this with new flag values, since the clicks just
 * call back and never flip isVoiceCallerOn or isAudioOn here.
 */
@Composable
fun AppBar(
    onActionButtonClicked: () -> Unit,
    onVoiceCallerButtonClick: () -> Unit,
    isVoiceCallerOn: Boolean,
    isAudioOn: Boolean,
    currentScreen: DartsScreen,
    canNavigateBack: Boolean,
    navigateUp: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Elevation is 0.dp on Game and Cricket and 10.dp on every other screen, which keeps the bar
    // flat only on the two play screens.
    TopAppBar(
        title = {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.primary),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title is read through stringResource, so currentScreen.title is treated as a
                // string resource id and not as text.
                Text(
                    text = stringResource(currentScreen.title), color = AppTheme.colors.appBarText,
                    style = MaterialTheme.typography.h6
                )
            }
        },
        navigationIcon = {
            if (canNavigateBack) {
                // The back arrow is composed only when canNavigateBack is true; otherwise the
                // navigation slot stays empty.
                IconButton(onClick = navigateUp) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = AppTheme.colors.selectedItemColor
                    )
                }
            }
        },
        actions = {
            if (currentScreen == DartsScreen.Game) {
                // The voice-caller toggle appears on Game only, not on Cricket, and its icon
                // switches between RecordVoiceOver and VoiceOverOff according to isVoiceCallerOn.
                IconButton(
                    modifier = Modifier.padding(end = 8.dp),
                    onClick = onVoiceCallerButtonClick,
                ) {
                    Icon(
                        imageVector = if (isVoiceCallerOn) Icons.Filled.RecordVoiceOver else Icons.Filled.VoiceOverOff,
                        contentDescription = "Voice Caller",
                        tint = AppTheme.colors.selectedItemColor
                    )
                }
            }
            if (currentScreen != DartsScreen.Settings && currentScreen != DartsScreen.Finish && currentScreen != DartsScreen.StatisticAfter) {
                // The icon is picked by screen, and any screen not listed falls back to Share. For
                // example, Cricket with isAudioOn false gives VolumeOff, while Players gives Add.
                val icon = when {
                    currentScreen == DartsScreen.Players -> {
                        Icons.Filled.Add
                    }
                    currentScreen == DartsScreen.StatisticsAll -> {
                        ImageVector.vectorResource(id = R.drawable.ic_baseline_filter_list_24)
                    }
                    currentScreen == DartsScreen.AllGames -> {
                        Icons.Filled.Delete
                    }
                    currentScreen == DartsScreen.Game || currentScreen == DartsScreen.Cricket -> {
                        if (isAudioOn) {
                            Icons.Filled.VolumeUp
                        } else {
                            Icons.Filled.VolumeOff
                        }
                    }
                    else -> {
                        Icons.Filled.Share
                    }
                }
                // Every icon variant triggers the same onActionButtonClicked. On Players it stands
                // for adding and on AllGames for deleting, so the handler must branch on the
                // current screen itself.
                IconButton(
                    modifier = Modifier.padding(end = 8.dp),
                    onClick = onActionButtonClicked
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = "Share",
                        tint = AppTheme.colors.selectedItemColor
                    )
                }
            }
        },
        backgroundColor = AppTheme.colors.primary,
        contentColor = AppTheme.colors.appBarText,
        elevation = if (currentScreen == DartsScreen.Game || currentScreen == DartsScreen.Cricket) 0.dp else 10.dp,
    )
}
