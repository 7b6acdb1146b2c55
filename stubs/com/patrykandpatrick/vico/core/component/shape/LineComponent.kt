// Stand-in: vico 1.x LineComponent, the colour (ARGB) and thickness (dp) of one dataset's columns.
package com.patrykandpatrick.vico.core.component.shape

class LineComponent(val color: Int, val thicknessDp: Float)
