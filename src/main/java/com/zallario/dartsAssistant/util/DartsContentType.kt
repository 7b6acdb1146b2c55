/*
 * Two layout choices for content: a list alone, or a list with buttons.
 */
package com.zallario.dartsAssistant.util

enum class DartsContentType {
    LIST_ONLY,
    LIST_AND_BUTTONS
}
