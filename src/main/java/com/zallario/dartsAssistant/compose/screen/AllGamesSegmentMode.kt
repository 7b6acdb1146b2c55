/*
 * Enumerates three modes, each pairing a string resource id used as its title.
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.R

enum class AllGamesSegmentMode(val title: Int) {
    ALLGAMES(R.string.ALL_GAMES),
    X01(R.string.X01),
    CRICKET(R.string.CRICKET),
}
