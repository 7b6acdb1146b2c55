package com.zallario.dartsAssistant.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.zallario.dartsAssistant.R

/**
 * Each family registers just one Normal font, so a bold or other weight request is synthesized by
 * the platform.
 */
val roboto = FontFamily(Font(R.font.roboto, FontWeight.Normal))
val oxygen = FontFamily(Font(R.font.oxygen, FontWeight.Normal))

/**
 * Default is used when no provider wraps the tree; provide it once near the theme root.
 */
val LocalTypography: ProvidableCompositionLocal<AppTypography> = staticCompositionLocalOf { AppTypography() }
