/*
 * Returns a bound reference to playSound on the given actions.
 */
package com.zallario.dartsAssistant.compose.menu

import com.zallario.dartsAssistant.MainActivityActions

fun playSoundReference(actions: MainActivityActions) = actions::playSound
