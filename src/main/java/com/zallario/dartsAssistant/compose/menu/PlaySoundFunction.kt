/*
 * Wraps the activity actions as an Int function that forwards each sound id to playSound.
 */
package com.zallario.dartsAssistant.compose.menu

import com.zallario.dartsAssistant.MainActivityActions

internal class PlaySoundFunction(
    private val actions: MainActivityActions
) : Function1<Int, Unit> {
    override fun invoke(sound: Int) {
        actions.playSound(sound)
    }
}
