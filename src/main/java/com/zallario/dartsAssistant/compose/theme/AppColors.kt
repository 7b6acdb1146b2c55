/*
 * Defines a palette of named colour roles for Compose screens, plus two factory functions that
 * fill every role from ColorScheme constants. One factory builds the dark palette and the other
 * builds the light one. LocalColors carries the active palette down the composition tree. With the
 * standard CompositionLocal mechanism, a palette is supplied through
 * CompositionLocalProvider(LocalColors provides ...) and composables read it with
 * LocalColors.current. No state is shared beyond that composition local. Each factory call returns
 * a new value built from the same constants, so the factories can be called in any order.
 */
package com.zallario.dartsAssistant.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Holds one Color per UI role, 34 in all, and none has a default value. Adding a field therefore
 * fails to compile until both darkAppColors and lightAppColors set it. That keeps the two palettes
 * complete. Because this is a data class, two palettes built from the same constants compare
 * equal. copy(field = ...) returns a palette with just that role overridden, leaving the original
 * unchanged. Some names pair the light value with the dark one. For example, darkGrayWhite is
 * GRAY_DARK in light and WHITE in dark, and whiteGrayDark is the reverse. darkGraySystemGray
 * follows the same pattern, being GRAY_DARK in light and SYSTEMGRAY in dark.
 */
data class AppColors(
    val appBarBackground: Color,
    val appBarText: Color,
    val background: Color,
    val primary: Color,
    val selectedItemColor: Color,
    val secondary: Color,
    val keyboardButtonBackgroundColor: Color,
    val keyboardButtonTextColor: Color,
    val green: Color,
    val darkGraySystemGray: Color,
    val darkGrayWhite: Color,
    val systemGreen: Color,
    val scoresBackgroundColor: Color,
    val scoresTextColor: Color,
    val systemGray: Color,
    val cardsBackgroundColor: Color,
    val pointsColor: Color,
    val colorTextLabel2: Color,
    val systemRed: Color,
    val numberButtonsBackgroundColor: Color,
    val buttonsViewBackgroundColor: Color,
    val doubleButtonColor: Color,
    val tripleButtonColor: Color,
    val pressedDoubleTripleButtonsColor: Color,
    val systemGray4: Color,
    val systemGray5: Color,
    val systemGray6: Color,
    val settingsSectionBackground: Color,
    val settingsItemBackground: Color,
    val whiteGrayDark: Color,
    val systemOrange: Color,
    val white: Color,
    val systemBlue: Color,
    val scoresBackgroundColorForCricket: Color
)

/**
 * The default lambda runs only when LocalColors is read with no provider above it, and it yields
 * the light palette. As a result, dark colours appear only where darkAppColors() is provided
 * explicitly, and previews or tests that skip the provider render in light colours. Because this
 * is a staticCompositionLocalOf, reads are not tracked. Providing a different palette recomposes
 * the entire subtree under that provider, not just the composables that read it. The trade suits a
 * value that changes rarely, such as a light/dark switch. For a value that changes often,
 * compositionLocalOf would limit recomposition to the composables that actually read it.
 */
val LocalColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { lightAppColors() }

/**
 * The dark palette uses the *_DARKMODE variants where they exist. Several roles share a constant
 * with the light palette (appBarText, green, systemGray, doubleButtonColor, tripleButtonColor), so
 * changing one of those constants changes both themes.
 */
fun darkAppColors() =
    AppColors(
        appBarBackground = ColorScheme.SYSTEMRED_DARKMODE,
        appBarText = ColorScheme.WHITE,
        background = ColorScheme.SYSTEMGRAY6_DARKMODE,
        primary = ColorScheme.SYSTEMRED_DARKMODE,
        selectedItemColor = ColorScheme.WHITE,
        secondary = ColorScheme.SYSTEMGRAY2_DARKMODE,
        keyboardButtonBackgroundColor = ColorScheme.SYSTEMGRAY5_DARKMODE,
        keyboardButtonTextColor = ColorScheme.WHITE,
        green = ColorScheme.GREEN,
        darkGraySystemGray = ColorScheme.SYSTEMGRAY,
        darkGrayWhite = ColorScheme.WHITE,
        systemGreen = ColorScheme.SYSTEMGREEN_DARKMODE,
        scoresBackgroundColor = ColorScheme.SYSTEMGRAY2_DARKMODE,
        scoresTextColor = ColorScheme.WHITE,
        systemGray = ColorScheme.SYSTEMGRAY,
        cardsBackgroundColor = ColorScheme.SYSTEMGRAY5_DARKMODE,
        pointsColor = ColorScheme.SYSTEMRED_DARKMODE,
        colorTextLabel2 = ColorScheme.SYSTEMGRAY2_LIGHTMODE,
        systemRed = ColorScheme.SYSTEMRED_DARKMODE,
        numberButtonsBackgroundColor = ColorScheme.SYSTEMGRAY5_DARKMODE,
        buttonsViewBackgroundColor = ColorScheme.SYSTEMGRAY4_DARKMODE,
        doubleButtonColor = ColorScheme.YELLOWCOLOR,
        tripleButtonColor = ColorScheme.ORANGECOLOR,
        pressedDoubleTripleButtonsColor = ColorScheme.SYSTEMGRAY2_DARKMODE,
        systemGray4 = ColorScheme.SYSTEMGRAY4_DARKMODE,
        systemGray5 = ColorScheme.SYSTEMGRAY5_DARKMODE,
        systemGray6 = ColorScheme.SYSTEMGRAY6_DARKMODE,
        settingsSectionBackground = ColorScheme.SYSTEMGRAY6_DARKMODE,
        settingsItemBackground = ColorScheme.SYSTEMGRAY5_DARKMODE,
        whiteGrayDark = ColorScheme.GRAY_DARK,
        systemOrange = ColorScheme.SYSTEMORANGE_DARKMODE,
        white = ColorScheme.WHITE,
        systemBlue = ColorScheme.SYSTEMBLUE_DARKMODE,
        scoresBackgroundColorForCricket = ColorScheme.SYSTEMGRAY2_DARKMODE
    )

/**
 * The light palette uses the *_LIGHTMODE variants; the dark palette borrows SYSTEMGRAY2_LIGHTMODE
 * for colorTextLabel2. selectedItemColor and appBarText are WHITE in both, drawn on the bars.
 */
fun lightAppColors() =
    AppColors(
        appBarBackground = ColorScheme.SYSTEMRED_LIGHTMODE,
        appBarText = ColorScheme.WHITE,
        background = ColorScheme.SYSTEMGRAY6_LIGHTMODE,
        primary = ColorScheme.SYSTEMRED_LIGHTMODE,
        selectedItemColor = ColorScheme.WHITE,
        secondary = ColorScheme.SYSTEMGRAY,
        keyboardButtonBackgroundColor = ColorScheme.WHITE,
        keyboardButtonTextColor = ColorScheme.GRAY_TEXTCOLOR,
        green = ColorScheme.GREEN,
        darkGraySystemGray = ColorScheme.GRAY_DARK,
        darkGrayWhite = ColorScheme.GRAY_DARK,
        systemGreen = ColorScheme.SYSTEMGREEN_LIGHTMODE,
        scoresBackgroundColor = ColorScheme.SYSTEMGRAY,
        scoresTextColor = ColorScheme.WHITE,
        systemGray = ColorScheme.SYSTEMGRAY,
        cardsBackgroundColor = ColorScheme.WHITE,
        pointsColor = ColorScheme.SYSTEMRED_LIGHTMODE,
        colorTextLabel2 = ColorScheme.GRAY_TEXTCOLOR,
        systemRed = ColorScheme.SYSTEMRED_LIGHTMODE,
        numberButtonsBackgroundColor = ColorScheme.WHITE,
        buttonsViewBackgroundColor = ColorScheme.SYSTEMGRAY4_LIGHTMODE,
        doubleButtonColor = ColorScheme.YELLOWCOLOR,
        tripleButtonColor = ColorScheme.ORANGECOLOR,
        pressedDoubleTripleButtonsColor = ColorScheme.SYSTEMGRAY,
        systemGray4 = ColorScheme.SYSTEMGRAY4_LIGHTMODE,
        systemGray5 = ColorScheme.SYSTEMGRAY5_LIGHTMODE,
        systemGray6 = ColorScheme.SYSTEMGRAY6_LIGHTMODE,
        settingsSectionBackground = ColorScheme.SYSTEMGRAY6_LIGHTMODE,
        settingsItemBackground = ColorScheme.WHITE,
        whiteGrayDark = ColorScheme.WHITE,
        systemOrange = ColorScheme.SYSTEMORANGE_LIGHTMODE,
        white = ColorScheme.WHITE,
        systemBlue = ColorScheme.SYSTEMBLUE_LIGHTMODE,
        scoresBackgroundColorForCricket = ColorScheme.SYSTEMGRAY
    )
