/*
 * Enumerates four check-out modes, each carrying a literal display title string.
 */
package com.zallario.dartsAssistant.compose.screen

enum class CheckOutMode(val title: String) {
    SINGLE_OUT("Single Out"),
    STRAIGHT_OUT("Straight Out"),
    DOUBLE_OUT("Double Out"),
    MASTER_OUT("Master Out"),
}
