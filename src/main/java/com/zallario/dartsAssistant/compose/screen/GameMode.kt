/*
 * Enumerates the two game types, each with a string resource title.
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.R

enum class GameMode(val title: Int) {
    X01(R.string.X01),
    CRICKET(R.string.CRICKET),
}
