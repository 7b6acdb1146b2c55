/*
 * Returns a bound reference to playSpeech on the given actions.
 */
package com.zallario.dartsAssistant.compose.menu

import com.zallario.dartsAssistant.MainActivityActions

fun playSpeechReference(actions: MainActivityActions) = actions::playSpeech
