/*
 * Two set or leg modes, each holding the display title passed to its constructor.
 */
package com.zallario.dartsAssistant.compose.screen

enum class SetLegMode(val title: String) {
    FIRST_TO("First to"),
    BEST_OF("Best of"),
}
