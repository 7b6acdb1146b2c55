// Stand-in: vico 1.x Chart: draws the producer's entries as columns on a Compose Canvas, with the axes' labels and titles, and scrolls sideways when wider than its place.
package com.patrykandpatrick.vico.compose.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.patrykandpatrick.vico.compose.chart.column.ColumnChart
import com.patrykandpatrick.vico.compose.chart.scroll.ChartScrollState
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollState
import com.patrykandpatrick.vico.core.axis.Axis
import com.patrykandpatrick.vico.core.axis.formatter.ChartValues
import com.patrykandpatrick.vico.core.entry.ChartEntryModelProducer
import com.patrykandpatrick.vico.core.marker.Marker
import java.text.DecimalFormat
import kotlin.math.floor

/** 200 dp high; the columns start at x = 0 and rise from y = 0. Zoom is not stood in: [isZoomEnabled] has no effect. */
@Composable
fun Chart(
    chart: ColumnChart,
    chartModelProducer: ChartEntryModelProducer,
    modifier: Modifier = Modifier,
    endAxis: Axis? = null,
    bottomAxis: Axis? = null,
    isZoomEnabled: Boolean = false,
    marker: Marker? = null,
    chartScrollState: ChartScrollState = rememberChartScrollState(),
) {
    val datasets = chartModelProducer.datasets
    val entries = datasets.flatten()
    val values = ChartValues(entries.maxOfOrNull { it.x } ?: 0f, maxOf(entries.maxOfOrNull { it.y } ?: 0f, 1f))
    val labelColor = LocalContentColor.current
    val labelStyle = TextStyle(color = labelColor, fontSize = 10.sp)
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val slot = chart.spacing + chart.columns.sumOf { it.thicknessDp.toDouble() }.toFloat().dp
    val bottomTick = with(density) { (bottomAxis?.tickLength ?: 0.dp).toPx() }
    val plotHeight = with(density) { 200.dp.toPx() } - bottomTick - textMeasurer.measure("0", labelStyle).size.height
    fun y(value: Float) = plotHeight * (1 - value / values.maxY)
    val endLabels = endAxis?.itemPlacer?.labelValues(values.maxY).orEmpty()
    var tappedX by remember { mutableStateOf<Float?>(null) }

    Column(modifier) {
        Row(Modifier.height(200.dp)) {
            Canvas(
                Modifier.weight(1f).fillMaxHeight().horizontalScroll(chartScrollState).width(slot * (values.maxX + 1)).fillMaxHeight()
                    .pointerInput(marker) { if (marker != null) detectTapGestures { tappedX = floor(it.x / slot.toPx()) } }
            ) {
                endLabels.forEach { drawLine(labelColor.copy(alpha = 0.2f), Offset(0f, y(it)), Offset(size.width, y(it))) }
                // A dataset beyond the column list is not drawn; vico's ColumnChart reuses its
                // columns cyclically.
                datasets.forEachIndexed { index, dataset ->
                    val column = chart.columns.getOrNull(index) ?: return@forEachIndexed
                    val start = chart.spacing.toPx() / 2 + chart.columns.take(index).sumOf { it.thicknessDp.toDouble() }.toFloat().dp.toPx()
                    dataset.forEach {
                        drawRect(Color(column.color), Offset(it.x * slot.toPx() + start, y(it.y)), Size(column.thicknessDp.dp.toPx(), plotHeight - y(it.y)))
                    }
                }
                drawLine(labelColor, Offset(0f, plotHeight), Offset(size.width, plotHeight))
                // Ticks and labels go only at x values that have entries; vico's bottom axis
                // labels every step across the x range.
                if (bottomAxis != null) entries.map { it.x }.distinct().forEach { x ->
                    val center = (x + 0.5f) * slot.toPx()
                    drawLine(labelColor, Offset(center, plotHeight), Offset(center, plotHeight + bottomTick))
                    val label = textMeasurer.measure(bottomAxis.valueFormatter.formatValue(x, values).toString(), labelStyle)
                    drawText(label, topLeft = Offset(center - label.size.width / 2, plotHeight + bottomTick))
                }
                val tapped = entries.filter { it.x == tappedX }
                if (marker != null && tapped.isNotEmpty()) {
                    val center = (tapped[0].x + 0.5f) * slot.toPx()
                    drawLine(marker.color, Offset(center, 0f), Offset(center, plotHeight))
                    val label = textMeasurer.measure(tapped.joinToString { DecimalFormat("#.##").format(it.y) }, labelStyle.copy(color = marker.color))
                    drawText(label, topLeft = Offset(center - label.size.width / 2, (y(tapped.maxOf { it.y }) - label.size.height).coerceAtLeast(0f)))
                }
            }
            if (endAxis != null) {
                val labels = endLabels.map { textMeasurer.measure(endAxis.valueFormatter.formatValue(it, values).toString(), labelStyle) }
                val title = endAxis.title?.let { textMeasurer.measure(it.toString(), labelStyle) }
                val tick = with(density) { endAxis.tickLength.toPx() }
                val width = tick + (labels.maxOfOrNull { it.size.width } ?: 0) + (title?.size?.height ?: 0) + with(density) { 4.dp.toPx() }
                Canvas(Modifier.width(with(density) { width.toDp() }).fillMaxHeight()) {
                    drawLine(labelColor, Offset(0f, 0f), Offset(0f, plotHeight))
                    endLabels.forEachIndexed { index, value ->
                        drawLine(labelColor, Offset(0f, y(value)), Offset(tick, y(value)))
                        drawText(labels[index], topLeft = Offset(tick + 2.dp.toPx(), (y(value) - labels[index].size.height / 2).coerceIn(0f, plotHeight)))
                    }
                    if (title != null) {
                        val pivot = Offset(size.width - title.size.height / 2, plotHeight / 2)
                        rotate(90f, pivot) { drawText(title, topLeft = pivot - Offset(title.size.width / 2f, title.size.height / 2f)) }
                    }
                }
            }
        }
        bottomAxis?.title?.let { BasicText(it.toString(), Modifier.align(Alignment.CenterHorizontally), labelStyle) }
    }
}
