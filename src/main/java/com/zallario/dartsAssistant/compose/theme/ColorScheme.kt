/*
 * Collects the app's fixed colors as named constants in one object: shared values first, then
 * light-mode and dark-mode sets that mostly pair by name.
 */
package com.zallario.dartsAssistant.compose.theme

import androidx.compose.ui.graphics.Color

object ColorScheme {
	/**
	 * Each value is a packed ARGB Long whose top byte FF makes the color fully opaque.
	 */
	val WHITE =  Color(0xFFFFFFFF)
	val BLACK = Color(0xFF000000)
	val SILVER = Color(0xFFeeeeee)
	val GREY = Color(0xFF757575)
	val SYSTEMGRAY = Color(0xFF8e8e93)
	val REDCOLOR =  Color(0xFFe53935)
	val GREEN = Color(0xFF50ac59)
	val ORANGECOLOR = Color(0xFFef6c00)
	val YELLOWCOLOR = Color(0xFFFFA000)
	val GRAY_TEXTCOLOR = Color(0xFF555555)
	val GRAY_DARK = Color(0xFF424242)

	// lightmode
	val SYSTEMGREEN_LIGHTMODE = Color(0xFF34c759)
	val SYSTEMGRAY6_LIGHTMODE = Color(0xFFf2f2f7)
	val SYSTEMRED_LIGHTMODE = Color(0xFFff3b30)
	val SYSTEMGRAY2_LIGHTMODE = Color(0xFFaeaeb2)
	val SYSTEMGRAY4_LIGHTMODE = Color(0xFFd1d1d6)
	val SYSTEMGRAY5_LIGHTMODE = Color(0xFFe5e5ea)
	val SYSTEMORANGE_LIGHTMODE = Color(0xFFff9500)
	val SYSTEMBLUE_LIGHTMODE = Color(0xFF007aff)
	/**
	 * WHITE_GRAY has no dark-mode pair, and SYSTEMGRAY3 exists only in dark mode, so code that
	 * picks a color by theme must handle these two separately.
	 */
	val WHITE_GRAY = Color(0xFFf5f5f5)

	// darkmode
	val SYSTEMGREEN_DARKMODE = Color(0xFF30d158)
	val SYSTEMGRAY5_DARKMODE = Color(0xFF2c2c2e)
	val SYSTEMGRAY6_DARKMODE = Color(0xFF1c1c1e)
	val SYSTEMRED_DARKMODE = Color(0xFFff453a)
	val SYSTEMGRAY2_DARKMODE = Color(0xFF636366)
	val SYSTEMGRAY3_DARKMODE = Color(0xFF48484a)
	val SYSTEMGRAY4_DARKMODE = Color(0xFF3a3a3c)
	val SYSTEMORANGE_DARKMODE = Color(0xFFff9f0a)
	val SYSTEMBLUE_DARKMODE = Color(0xFF0a84ff)
}
