/*
 * Enumerates four check-in modes, each carrying a literal display title string.
 */
package com.zallario.dartsAssistant.compose.screen

enum class CheckInMode(val title: String) {
    SINGLE_IN("Single In"),
    STRAIGHT_IN("Straight In"),
    DOUBLE_IN("Double In"),
    MASTER_IN("Master In"),
}
