/*
 * Groups fixed spacing and control sizes in dp and shares one instance down the composition tree
 * through a static composition local.
 */
package com.zallario.dartsAssistant.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class AppDimensions(
	val paddingSmall: Dp = 4.dp,
	val paddingMedium: Dp = 8.dp,
	val paddingLarge: Dp = 24.dp,
	val settingsButtonHeight: Dp = 45.dp,
	val pointsSetLegModeButtonWidth: Dp = 80.dp,
	val setsLegsButtonsWidth: Dp = 72.dp,
	val checkButtonsWidth: Dp = 100.dp
)

/**
 * Reads outside any provider get a default AppDimensions().
 */
val LocalDimensions: ProvidableCompositionLocal<AppDimensions> = staticCompositionLocalOf { AppDimensions() }
