// Stand-in: vico 1.x Marker: over the column the user taps, a guideline and the column's value, in [color].
package com.patrykandpatrick.vico.core.marker

import androidx.compose.ui.graphics.Color

class Marker(val color: Color)
