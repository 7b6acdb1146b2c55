/*
 * Defines five text styles on two single-weight font resources and publishes a default set through
 * a static composition local, which composables read instead of building styles themselves.
 */
package com.zallario.dartsAssistant.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.R

/**
 * Styles differ only in font family and size, all at normal weight; subtitle and body hold equal
 * values, so changing one does not change the other.
 */
data class AppTypography(
	val h1: TextStyle = TextStyle(
		fontFamily = roboto,
		fontWeight = FontWeight.Normal,
		fontSize = 24.sp
	),
	val subtitle: TextStyle = TextStyle(
		fontFamily = oxygen,
		fontWeight = FontWeight.Normal,
		fontSize = 16.sp
	),
	val body: TextStyle = TextStyle(
		fontFamily = oxygen,
		fontWeight = FontWeight.Normal,
		fontSize = 16.sp
	),
	val button: TextStyle = TextStyle(
		fontFamily = roboto,
		fontWeight = FontWeight.Normal,
		fontSize = 16.sp
	),
	val caption: TextStyle = TextStyle(
		fontFamily = oxygen,
		fontWeight = FontWeight.Normal,
		fontSize = 12.sp
	)
)

/**
 * Each family registers only a normal-weight face, so a style asking for another weight is
 * resolved by Compose's font matching against that single face.
 */
val roboto = FontFamily(Font(R.font.roboto, FontWeight.Normal))
val oxygen = FontFamily(Font(R.font.oxygen, FontWeight.Normal))

/**
 * Reads outside any provider get AppTypography() defaults.
 */
val LocalTypography: ProvidableCompositionLocal<AppTypography> = staticCompositionLocalOf { AppTypography() }
