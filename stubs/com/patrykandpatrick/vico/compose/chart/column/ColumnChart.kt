// Stand-in: vico 1.x columnChart: per x, one column per dataset in that dataset's LineComponent, [spacing] between the groups.
package com.patrykandpatrick.vico.compose.chart.column

import androidx.compose.ui.unit.Dp
import com.patrykandpatrick.vico.core.component.shape.LineComponent

class ColumnChart(val columns: List<LineComponent>, val spacing: Dp)

fun columnChart(columns: List<LineComponent>, spacing: Dp) = ColumnChart(columns, spacing)
