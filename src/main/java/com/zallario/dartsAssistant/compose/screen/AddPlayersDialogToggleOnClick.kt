package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.model.Player

    /**
     * This builds a copy of the player with only the selected flag inverted and hands it to the
     * callback. The given player itself is never changed.
     */
    internal class AddPlayersDialogToggleOnClick(
    private val onCheckedChange: (Player) -> Unit,
    private val player: Player
) : Function0<Unit> {
    override fun invoke() {
        toggleSelection()
    }

    fun toggleSelection() {
        // The fields are copied one by one, so a new field on Player has to be added here or the
        // toggled copy loses it.
        onCheckedChange(
            Player(
                player.id,
                player.username,
                player.displayOrder,
                !player.selected,
                player.addedToGame,
                player.level,
                player.addedToStatistic
            )
        )
    }
}
