/*
 * Draws a statistics screen as a scrolling list whose rows are picked by number from the view
 * model's state, along with a reusable row of outlined toggle buttons. StatisticsScreen collects
 * statisticsUIState and builds 10 rows for cricket or 16 otherwise. It maps each row number to a
 * game-mode selector, a date-range selector, a section title, a statistic card or a chart.
 * Selections go back through updateGameMode and updateSegmentSelectedIndex, and the new state then
 * recomposes the list. SegmentedControl keeps no selection itself: the caller passes selectedIndex
 * and must update it from onItemSelection.
 */
package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.viewmodel.StatisticsScreenViewModel

/**
 * Lays out one outlined button per entry in items, where each entry is a string resource id shown
 * through stringResource. The button at selectedIndex is filled with selectedColor, and tapping
 * any button reports its index.
 */
@Composable
fun SegmentedControl(
    items: List<Int>,
    selectedIndex: Int,
    fixedWidth: Boolean = false,
    itemWidth: Dp = 100.dp,
    horizontalPadding: Dp = 7.dp,
    cornerRadius: Int = 10,
    selectedColor: Color = AppTheme.colors.green,
    onItemSelection: (selectedItemIndex: Int) -> Unit
) {
    Row(modifier = Modifier.padding(top = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        items.forEachIndexed { index, item ->
            // Shift each following button left so adjacent borders overlap
            val offset = (index * -1).dp
            // The first button stays in place and each later button moves left by its index in dp,
            // so index 2 shifts 2dp. Each 1dp border then sits on its neighbour's. zIndex lifts
            // the selected button so its full-strength border is drawn over the faded one beside
            // it.
            val itemModifier = when (index) {
                0 -> {
                    // With fixedWidth every button gets itemWidth; otherwise each button sizes to
                    // its own text.
                    if (fixedWidth) {
                        Modifier
                            .width(itemWidth)
                            .offset((0).dp, y = 0.dp)
                            .zIndex(if (selectedIndex == 0) 1f else 0f)
                    } else {
                        Modifier
                            .wrapContentSize()
                            .offset((0).dp, y = 0.dp)
                            .zIndex(if (selectedIndex == 0) 1f else 0f)
                    }
                }

                else -> {
                    if (fixedWidth) {
                        Modifier
                            .width(itemWidth)
                            .offset(offset, y = 0.dp)
                            .zIndex(if (selectedIndex == index) 1f else 0f)
                    } else {
                        Modifier
                            .wrapContentSize()
                            .offset(offset, y = 0.dp)
                            .zIndex(if (selectedIndex == index) 1f else 0f)
                    }
                }
            }

            // Only the outer corners are rounded, and cornerRadius is a percentage. With a single
            // item, index 0 also equals items.size-1, but the first branch wins, so only the start
            // corners round.
            val shape = when (index) {
                0 -> RoundedCornerShape(
                    topStartPercent = cornerRadius,
                    bottomStartPercent = cornerRadius,
                    topEndPercent = 0,
                    bottomEndPercent = 0
                )

                items.size-1 -> RoundedCornerShape(
                    topStartPercent = 0,
                    bottomStartPercent = 0,
                    topEndPercent = cornerRadius,
                    bottomEndPercent = cornerRadius
                )

                else -> RoundedCornerShape(
                    topStartPercent = 0,
                    bottomStartPercent = 0,
                    topEndPercent = 0,
                    bottomEndPercent = 0
                )
            }
            // Unselected buttons keep the same hue at 75% alpha, so the selected border stands
            // out.
            val borderColor = if (selectedIndex == index) {
                selectedColor
            } else {
                selectedColor.copy(alpha = 0.75f)
            }

            val colorStateTrue =
                ButtonDefaults.outlinedButtonColors(
                    backgroundColor = selectedColor
                )

            val colorStateFalse =
                ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.Transparent
                )

            // Only the selected button gets a filled background; the rest are transparent and show
            // the screen behind them.
            val colorState = if (selectedIndex == index) {
                colorStateTrue
            } else {
                colorStateFalse
            }

            val border = BorderStroke(1.dp, borderColor)
            val padding =
                PaddingValues(
                    start = horizontalPadding,
                    top = 2.dp,
                    end = horizontalPadding,
                    bottom = 2.dp
                )

            OutlinedButton(
                onClick = {
                    onItemSelection(index)
                },
                modifier = itemModifier,

                shape = shape,
                border = border,
                colors = colorState,
                contentPadding = padding

            ) {
                Text(
                    text = stringResource(item),
                    color = if (selectedIndex == index) Color.White else selectedColor.copy(alpha = .9f),
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
/**
 * Shows per-player statistics for the game mode and date range held in the view model's state.
 */
@Composable
fun StatisticsScreen(
    viewModel: StatisticsScreenViewModel,
) {
    // Reading state.value inside the list makes every new emission of statisticsUIState recompose
    // the rows, including after the two update calls below.
    val state = viewModel.statisticsUIState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Cricket shows rows 0 to 9 only, so the points, checkout and hits-in-sector rows (10
            // to 15) appear only for X01.
            val rows= if (state.value.selectedGameMode==GameMode.CRICKET) (0..9).toList() else (0 ..15).toList()
            items(rows.size) { index ->
                when (rows[index]) {
                    0->{
                        val modes= Constants.GAME_MODES
                        // The when has no else branch, so X01 and CRICKET cover GameMode. Index 0
                        // means X01 and 1 means cricket, the same mapping the callback below uses
                        // to turn a tap back into a mode.
                        val selectedIndex=when (state.value.selectedGameMode) {
                            GameMode.X01 -> 0
                            GameMode.CRICKET -> 1
                        }

                        SegmentedControl(items = modes, selectedIndex = selectedIndex, horizontalPadding = 12.dp) {selected->
                            val newGameMode= when (selected) {
                                0 -> GameMode.X01
                                1 -> GameMode.CRICKET
                                else -> GameMode.X01
                            }
                            viewModel.updateGameMode(newGameMode)
                        }
                    }
                    1->{
                        val options= Constants.STATISTIC_DATES
                        // The date-range selection lives in the view model state, so tapping a
                        // segment only calls updateSegmentSelectedIndex and the highlight moves
                        // when the new state arrives.
                        val selectedSegmentIndex=state.value.selectedSegmentIndex
                        SegmentedControl(items = options, selectedIndex = selectedSegmentIndex, horizontalPadding = 12.dp) {selectedIndex->
                            viewModel.updateSegmentSelectedIndex(selectedIndex)
                        }
                    }
                    // From here rows come in pairs: an even row shows a section title and the next
                    // odd row shows the card for that section, passing the same resource id as
                    // titleId.
                    2-> CardTitle(title = stringResource(id = R.string.SECTION_GAMES))
                    3->{
                        // Every card receives the same playerStatisticList; titleId picks which
                        // section of it the card shows, and isStatisticAfterGame is false on this
                        // screen.
                        StatisticCard(playersStatisticList = state.value.playerStatisticList, isStatisticAfterGame = false, titleId = R.string.SECTION_GAMES)
                    }
                    4-> CardTitle(title = stringResource(id = R.string.LEGS))
                    5->{
                        StatisticCard(playersStatisticList = state.value.playerStatisticList, isStatisticAfterGame = false, titleId = R.string.LEGS)
                    }
                    6-> CardTitle(title = stringResource(id = R.string.ARROWS))
                    7->{
                        StatisticCard(playersStatisticList = state.value.playerStatisticList, isStatisticAfterGame = false, titleId = R.string.ARROWS)
                    }
                    8->{
                        // Row 8 depends on the mode: cricket titles the section MPR, while X01
                        // shows average and highest score. Row 9 must pick the same id so the card
                        // matches its title.
                        CardTitle(title = if (state.value.selectedGameMode==GameMode.CRICKET) stringResource(id = R.string.MPR) else stringResource(id = R.string.SECTION_AVERAGE_AND_HIGHESTSCORE))
                    }
                    9->{
                        StatisticCard(playersStatisticList = state.value.playerStatisticList, isStatisticAfterGame = false, titleId = if (state.value.selectedGameMode==GameMode.CRICKET) R.string.MPR else R.string.SECTION_AVERAGE_AND_HIGHESTSCORE)
                    }
                    10->{
                        // Rows 10 to 15 are reached only in X01, since the cricket row list stops
                        // at 9.
                        CardTitle(title = stringResource(id = R.string.POINTS))
                    }
                    11->{
                        StatisticCard(playersStatisticList = state.value.playerStatisticList, isStatisticAfterGame = false, titleId = R.string.POINTS)
                    }
                    12->{
                        CardTitle(title = stringResource(id = R.string.Checkout))
                    }
                    13->{
                        StatisticCard(playersStatisticList = state.value.playerStatisticList, isStatisticAfterGame = false, titleId = R.string.Checkout)
                    }
                    14->{
                        CardTitle(title = stringResource(id = R.string.HITS_IN_SECTOR))
                    }
                    15->{
                        // The last row has no card; it draws a chart from the same player list
                        // under the hits-in-sector title of row 14.
                        ChartPlayersList(
                          state.value.playerStatisticList
                        )
                    }
                }
            }
        }
    }
}
