/*
 * Ten constants, each naming one game option, such as legs or check-out.
 */
package com.zallario.dartsAssistant.compose.screen

enum class GameSettings {
    POINTS,
    CHECK_OUT,
    SETS,
    SETLEG_MODE,
    CHECK_IN,
    LEGS,
    RANDOM_ORDER,
    GAME_MODE,
    CRICKET_POINTS,
    CRICKET_MODE
}
