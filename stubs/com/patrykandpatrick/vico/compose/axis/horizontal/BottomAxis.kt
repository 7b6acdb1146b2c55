// Stand-in: vico 1.x rememberBottomAxis, the horizontal axis under a chart.
package com.patrykandpatrick.vico.compose.axis.horizontal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.patrykandpatrick.vico.core.axis.Axis
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter

/**
 * Every argument is required here; vico gives each a default.
 */
@Composable
fun rememberBottomAxis(
    tickLength: Dp,
    valueFormatter: AxisValueFormatter<AxisPosition.Horizontal.Bottom>,
    title: CharSequence?,
) = remember(tickLength, valueFormatter, title) { Axis(tickLength, valueFormatter, null, title) }
