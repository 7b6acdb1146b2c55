// Stand-in: vico 1.x rememberEndAxis, the vertical axis on a chart's end side.
package com.patrykandpatrick.vico.compose.axis.vertical

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.patrykandpatrick.vico.core.axis.Axis
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter

/**
 * Every argument is required here; vico 1.x gives each one a default.
 */
@Composable
fun rememberEndAxis(
    tickLength: Dp,
    valueFormatter: AxisValueFormatter<AxisPosition.Vertical.End>,
    itemPlacer: AxisItemPlacer.Vertical,
    title: CharSequence?,
) = remember(tickLength, valueFormatter, itemPlacer, title) { Axis(tickLength, valueFormatter, itemPlacer, title) }
