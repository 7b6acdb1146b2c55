// Stand-in: vico 1.x axes (com.patrykandpatrick.vico.core.axis): positions, the vertical labels' placement, and the axis a Chart draws.
package com.patrykandpatrick.vico.core.axis

import androidx.compose.ui.unit.Dp
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter

sealed interface AxisPosition {
    sealed interface Vertical : AxisPosition {
        object End : Vertical
    }

    sealed interface Horizontal : AxisPosition {
        object Bottom : Horizontal
    }
}

object AxisItemPlacer {
    /** Puts [maxItemCount] labels evenly from 0 up to the chart's top value. */
    class Vertical private constructor(private val maxItemCount: Int) {
        fun labelValues(maxY: Float) = List(maxItemCount) { maxY * it / (maxItemCount - 1) }

        companion object {
            fun default(maxItemCount: Int) = Vertical(maxItemCount)
        }
    }
}

/** Labels from [valueFormatter], each with a tick [tickLength] long; a vertical axis places them by [itemPlacer], a horizontal one at each entry's x. */
class Axis(
    val tickLength: Dp,
    val valueFormatter: AxisValueFormatter<*>,
    val itemPlacer: AxisItemPlacer.Vertical?,
    val title: CharSequence?,
)
