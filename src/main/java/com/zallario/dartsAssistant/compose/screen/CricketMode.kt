/*
 * Enumerates two cricket variants, each carrying a literal display title string.
 */
package com.zallario.dartsAssistant.compose.screen

enum class CricketMode(val title: String) {
    NORMAL("Normal"),
    CUT_THROAT("Cut Throat"),
}
