package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.model.Game

/**
 * Renders one lazy-list row per entry of items, where each entry is a section code from 0 to 14.
 * Codes outside that range draw nothing.
 */
class ItemContent(
    val items : List<Int>,
    val finishPlayersList: List<FinishPlayer>,
    val game: Game?,
    val playersStatisticList: List<PlayersStatistic>,
    val previousScreenRoute: String,
    val onContinueButtonPressed: () -> Unit,
    val onDeleteButtonPressed: () -> Unit,
    ) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Even codes are mostly section titles and the odd code after each one is the matching
        // card, so a title and its card must stay adjacent and in this order in items.
        when (items[index]) {
            0 -> { CardTitle(
                    title = stringResource(R.string.RESULT)
                )}

            1 -> { GameResultCard(
                    finishPlayersList = finishPlayersList,
                    game = game
                )}

            2 -> { CardTitle(
                    title = stringResource(R.string.LEGS)
                )}

            3 -> { StatisticCard(
                    playersStatisticList = playersStatisticList,
                    showHighScore = true,
                    statTitle = R.string.LEGS
                )}

            4 -> { CardTitle(
                    title = stringResource(R.string.ARROWS)
                )}

            5 -> { StatisticCard(
                    playersStatisticList = playersStatisticList,
                    showHighScore = true,
                    statTitle = R.string.ARROWS,
                )}

            // Cricket games show MPR here in place of average and highest score; a null game takes
            // the non-cricket branch.
            6 -> { CardTitle(
                    title = if (game?.gameMode == "CRICKET")
                        stringResource(R.string.MPR)
                    else stringResource(R.string.SECTION_AVERAGE_AND_HIGHESTSCORE)
                )}

            7 -> { StatisticCard(
                    playersStatisticList = playersStatisticList,
                    showHighScore = true,
                    statTitle = if (game?.gameMode == "CRICKET")
                        R.string.MPR
                    else R.string.SECTION_AVERAGE_AND_HIGHESTSCORE
                )}

            // For a cricket game not opened from the Finish route, this slot holds the buttons
            // instead of the Points title. Code 14 can then draw a second set of buttons if it is
            // also present.
            8 -> { if (game?.gameMode == "CRICKET" && previousScreenRoute != "Finish") {
                    ButtonsSection(
                        gameStatus = game?.status,
                        onContinueButtonPressed = onContinueButtonPressed,
                        onDeleteButtonPressed = onDeleteButtonPressed
                    )
                }
                else {
                    CardTitle(
                        title = stringResource(R.string.POINTS)
                    )
                }
                }

            9 -> { StatisticCard(
                    playersStatisticList = playersStatisticList,
                    showHighScore = true,
                    statTitle = R.string.POINTS
                )}

            10 -> { CardTitle(
                    title = stringResource(R.string.Checkout)
                )}

            11 -> { StatisticCard(
                    playersStatisticList = playersStatisticList,
                    showHighScore = true,
                    statTitle = R.string.Checkout
                )}

            12 -> { CardTitle(
                    title = stringResource(R.string.HITS_IN_SECTOR)
                )}

            13 -> { ChartPlayersList(
                    players = playersStatisticList
                )}

            // A null game passes a null status to the buttons.
            14 -> { ButtonsSection(
                    gameStatus = game?.status,
                    onContinueButtonPressed = onContinueButtonPressed,
                    onDeleteButtonPressed = onDeleteButtonPressed
                )}
        }
    }
}
