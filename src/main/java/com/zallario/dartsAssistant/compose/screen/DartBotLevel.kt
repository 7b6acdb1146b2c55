/*
 * Maps three bot difficulty constants to numeric levels one through three.
 */
package com.zallario.dartsAssistant.compose.screen

enum class DartBotLevel(val level: Int) {
    EASY(1),
    NORMAL(2),
    HARD(3),
}
