/*
 * Enumerates an on or off points setting with literal display titles.
 */
package com.zallario.dartsAssistant.compose.screen

enum class CricketPointsMode(val title: String) {
    ON("On"),
    OFF("Off"),
}
