/*
 * Two game states, each carrying the string resource id for its title.
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.R

enum class GameStatus(val title: Int) {
    IN_PROGRESS(R.string.IN_PROGRESS),
    FINISHED(R.string.FINISHED)
}
