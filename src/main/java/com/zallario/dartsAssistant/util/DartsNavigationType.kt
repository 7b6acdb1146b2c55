/*
 * Three navigation styles: bottom navigation, navigation rail, or a permanent drawer.
 */
package com.zallario.dartsAssistant.util

enum class DartsNavigationType {
    BOTTOM_NAVIGATION,
    NAVIGATION_RAIL,
    PERMANENT_NAVIGATION_DRAWER
}
