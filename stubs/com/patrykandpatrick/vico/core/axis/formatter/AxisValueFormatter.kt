// Stand-in: vico 1.x AxisValueFormatter, which turns an axis value into its label, and the chart's value range it is given.
package com.patrykandpatrick.vico.core.axis.formatter

import com.patrykandpatrick.vico.core.axis.AxisPosition

fun interface AxisValueFormatter<Position : AxisPosition> {
    fun formatValue(value: Float, chartValues: ChartValues): CharSequence
}

/** The chart shows x from 0 to [maxX] and y from 0 to [maxY]. */
class ChartValues(val maxX: Float, val maxY: Float)
