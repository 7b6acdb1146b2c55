package com.zallario.dartsAssistant

import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.patrykandpatrick.vico.core.marker.Marker

/** The statistics charts' marker, in the colour ProvideChartStyle gives the chart. */
@Composable
fun rememberMarker(): Marker {
    val color = LocalContentColor.current
    return remember(color) { Marker(color) }
}
