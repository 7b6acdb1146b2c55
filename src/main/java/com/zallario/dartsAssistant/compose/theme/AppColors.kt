package com.zallario.dartsAssistant.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Immutable palette of every color the Compose screens draw with; as a data class, equality and
 * copy() compare and change all fields, so a variant theme can be built from another by overriding
 * only the colors that differ.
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
