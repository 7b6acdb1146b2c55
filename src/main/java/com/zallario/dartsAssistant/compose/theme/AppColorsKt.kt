@file:JvmName("AppColorsKt")

package com.zallario.dartsAssistant.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The default lightAppColors() is used only when no provider has supplied a palette above the
 * reader. As a static local, providing a new palette recomposes the whole subtree beneath it
 * rather than only the readers.
 */
val LocalColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { lightAppColors() }

/**
 * The dark palette uses the *_DARKMODE variants where they exist. Several roles share a constant
 * with the light palette (backgroundError, shadow, onSurfaceInverted, bullseyeBackground), so
 * changing one of those constants changes both themes.
 */
fun darkAppColors() =
    AppColors(
        background = ColorScheme.SYSTEMGRAY6_DARKMODE,
        backgroundBright = ColorScheme.WHITE,
        backgroundDark = ColorScheme.BLACK,
        backgroundDarker = ColorScheme.SYSTEMGRAY6_DARKMODE,
        backgroundSuccess = ColorScheme.SYSTEMGREEN_DARKMODE,
        backgroundError = ColorScheme.REDCOLOR,
        backgroundErrorStrong = ColorScheme.SILVER,
        onPrimaryInverted = ColorScheme.WHITE,
        onSurfaceSuccess = ColorScheme.GREEN,
        onSurface = ColorScheme.SYSTEMGRAY,
        onSurfaceHigh = ColorScheme.WHITE,
        onSurfaceSuccessStrong = ColorScheme.SYSTEMGREEN_DARKMODE,
        onPrimary = ColorScheme.BLACK,
        primaryContainer = ColorScheme.WHITE_GRAY,
        dividerColor = ColorScheme.SYSTEMGRAY,
        translucentBlack = ColorScheme.SYSTEMGRAY5_DARKMODE,
        liveGameColor = ColorScheme.WHITE,
        error = ColorScheme.SYSTEMGRAY,
        primary = ColorScheme.SYSTEMRED_DARKMODE,
        secondary = ColorScheme.SYSTEMGRAY2_DARKMODE,
        onSecondary = ColorScheme.SYSTEMGRAY5_DARKMODE,
        onSurfaceInverted = ColorScheme.YELLOWCOLOR,
        shadow = ColorScheme.ORANGECOLOR,
        bullseyeBackground = ColorScheme.SYSTEMGRAY6_DARKMODE,
        pauseScreenBackground = ColorScheme.SYSTEMGRAY4_DARKMODE,
        outlineVariant = ColorScheme.SYSTEMGRAY5_DARKMODE,
        gameFinishedButtonBackground = ColorScheme.SYSTEMGRAY6_DARKMODE,
        tabItemIconSelected = ColorScheme.BLACK,
        iconColorNavigation = ColorScheme.SYSTEMGRAY6_DARKMODE,
        unselectedToggle = ColorScheme.GRAY_DARK,
        playerHolderBackgroundInactive = ColorScheme.SYSTEMORANGE_DARKMODE,
        playerHolderWinnerBackground = ColorScheme.WHITE,
        playerHolderWinnerText = ColorScheme.SYSTEMBLUE_DARKMODE,
        cardBackground = ColorScheme.SYSTEMGRAY3_DARKMODE
    )

/**
 * The light palette reuses some dark-mode constants (liveGameColor, error, bullseyeBackground).
 * backgroundDark and translucentBlack are WHITE here, so those roles must not be taken to mean a
 * dark or translucent colour in this theme.
 */
fun lightAppColors() =
    AppColors(
        background = ColorScheme.GREEN,
        backgroundBright = ColorScheme.WHITE,
        backgroundDark = ColorScheme.WHITE,
        backgroundDarker = ColorScheme.GREEN,
        backgroundSuccess = ColorScheme.WHITE,
        backgroundError = ColorScheme.REDCOLOR,
        backgroundErrorStrong = ColorScheme.SILVER,
        onPrimaryInverted = ColorScheme.GREY,
        onSurfaceSuccess = ColorScheme.GREEN,
        onSurface = ColorScheme.GRAY_TEXTCOLOR,
        onSurfaceHigh = ColorScheme.GRAY_TEXTCOLOR,
        onSurfaceSuccessStrong = ColorScheme.SYSTEMGREEN_LIGHTMODE,
        onPrimary = ColorScheme.SYSTEMGRAY,
        primaryContainer = ColorScheme.WHITE,
        dividerColor = ColorScheme.SYSTEMGRAY,
        translucentBlack = ColorScheme.WHITE,
        liveGameColor = ColorScheme.SYSTEMGRAY3_DARKMODE,
        error = ColorScheme.SYSTEMGRAY2_DARKMODE,
        primary = ColorScheme.SYSTEMRED_LIGHTMODE,
        secondary = ColorScheme.WHITE,
        onSecondary = ColorScheme.SYSTEMGRAY2_LIGHTMODE,
        onSurfaceInverted = ColorScheme.YELLOWCOLOR,
        shadow = ColorScheme.ORANGECOLOR,
        bullseyeBackground = ColorScheme.SYSTEMGRAY6_DARKMODE,
        pauseScreenBackground = ColorScheme.SYSTEMGRAY4_LIGHTMODE,
        outlineVariant = ColorScheme.SYSTEMGRAY5_LIGHTMODE,
        gameFinishedButtonBackground = ColorScheme.SYSTEMGRAY6_LIGHTMODE,
        tabItemIconSelected = ColorScheme.SYSTEMGRAY6_LIGHTMODE,
        iconColorNavigation = ColorScheme.WHITE,
        unselectedToggle = ColorScheme.WHITE,
        playerHolderBackgroundInactive = ColorScheme.SYSTEMORANGE_LIGHTMODE,
        playerHolderWinnerBackground = ColorScheme.WHITE,
        playerHolderWinnerText = ColorScheme.SYSTEMBLUE_LIGHTMODE,
        cardBackground = ColorScheme.SYSTEMGRAY
    )
