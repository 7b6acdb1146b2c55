// Stand-in: vico 1.x ProvideChartStyle: charts inside draw their axes, labels and markers in black, or white in dark mode.
package com.patrykandpatrick.vico.compose.style

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

/**
 * This sets LocalContentColor for everything inside, which vico's ProvideChartStyle leaves alone.
 */
@Composable
fun ProvideChartStyle(content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalContentColor provides if (isSystemInDarkTheme()) Color.White else Color.Black, content = content)
