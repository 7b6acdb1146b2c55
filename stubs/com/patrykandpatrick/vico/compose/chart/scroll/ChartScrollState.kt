// Stand-in: vico 1.x rememberChartScrollState: the horizontal scroll of a chart wider than its place.
package com.patrykandpatrick.vico.compose.chart.scroll

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable

/**
 * This is Compose's ScrollState, whereas vico's ChartScrollState is its own class.
 */
typealias ChartScrollState = ScrollState

@Composable
fun rememberChartScrollState(): ChartScrollState = rememberScrollState()
