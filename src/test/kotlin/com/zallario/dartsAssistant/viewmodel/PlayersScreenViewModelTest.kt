/*
 * Drives PlayersScreenViewModel through adding, renaming, reordering and deleting players, and
 * checks that HomeScreenViewModel's cricket choices outlive the model that made them.
 */
package com.zallario.dartsAssistant.viewmodel

import com.zallario.dartsAssistant.compose.model.GameConfigEntity
import com.zallario.dartsAssistant.model.Player
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayersScreenViewModelTest {

    @After
    fun closeDatabase() = app.database.close()

    @Test
    fun playersAreCreatedRenamedReorderedAndDeleted() {
        val players = viewModel(PlayersScreenViewModel::class)
        players.getAllPlayers()
        // Sorted by displayOrder, so positions in the test follow that order and not the state's
        // list order.
        fun list() = players.playersUiState.value.playersList.sortedBy { it.displayOrder }
        listOf("Ann", "Bob", "Cid").forEachIndexed { i, name ->
            players.addNewPlayer(Player(0, name, i + 1, false, true, 0, true))
        }
        until { list().size == 3 }

        players.updatePlayer(list()[1].copy(username = "Bea"))
        until { list()[1].username == "Bea" }

        players.updateDisplayOrderAllPlayers(list().reversed())
        until { list().map { it.username } == listOf("Cid", "Bea", "Ann") }

        players.deletePlayer(list()[0])
        until { list().map { it.username } == listOf("Bea", "Ann") }
        // Reordering numbered Cid, Bea and Ann 1 to 3 by their place in the list given; deleting
        // Cid leaves Bea 2 and Ann 3.
        assertEquals(listOf(2, 3), list().map { it.displayOrder })
    }

    @Test
    fun homeScreenLoadsTheStoredCricketChoices() {
        val home = viewModel(HomeScreenViewModel::class)
        home.onMenuItemClicked(GameConfigEntity.CRICKET_POINTS(), "Off")
        home.onMenuItemClicked(GameConfigEntity.CRICKET_MODES(), "Cut Throat")

        // A second, new model reads the choices, so they must come from storage, not from the
        // first model's state.
        val state = viewModel(HomeScreenViewModel::class).homeUIState.value
        assertEquals("Off", state.cricketPointsMenu.title)
        assertEquals("Cut Throat", state.cricketModesMenu.title)
    }
}
