package com.zallario.dartsAssistant.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Text styles read through LocalTypography; every style uses only the Normal weight of its family.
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
