/*
 * Shows the dartboard scores 1 to 20 and 25 as a seven-column grid of fixed-size numbered cells,
 * each drawn by Number. Light and dark previews wrap each composable in AppTheme, which also
 * supplies the cell text color.
 */
package com.zallario.dartsAssistant.compose.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.compose.AppTheme

@Composable
fun Keyboard() {
    // Dartboard segments 1..20 plus the bull (25)
    val numbers: MutableList<Int> = (1..20).toMutableList()
    // Appending 25 after the range gives 21 values, so seven columns fill exactly three rows.
    numbers.add(25)

    // GridCells.Fixed(7) splits the available width into seven equal columns, with 10dp gaps
    // between cells on both axes.
    LazyVerticalGrid(
        columns = GridCells.Fixed(7),
        modifier = Modifier.background(Color.Cyan),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // toList passes a read-only list to the grid, and each value becomes one cell.
        items(numbers.toList()) { number ->
            Number(number)
        }
    }
}

@Preview(name = "Keyboard Light Mode", showBackground = true, backgroundColor = 0x55FF55)
@Composable
fun KeyboardPreview() = AppTheme(false) {
    Keyboard()
}

@Preview(name = "Keyboard Dark Mode")
@Composable
fun KeyboardPreviewDark() = AppTheme(true) {
    Keyboard()
}

@Composable
fun Number(number: Int) {
    // The fixed 40dp width and height keep every cell the same square size, whether it holds one
    // digit or two.
    Box(
        modifier = Modifier
            .background(Color.Magenta)
            .width(40.dp)
            .height(40.dp)
    ) {
        // Centering the Text inside the Box keeps both short and long numbers in the middle of the
        // square.
        Text(
            number.toString(),
            modifier = Modifier.align(alignment = Alignment.Center),
            color = AppTheme.colors.keyboardButtonTextColor,
            textAlign = TextAlign.Center
        )
    }
}

@Preview(name = "Number Light Mode", showBackground = true, backgroundColor = 0x55FF55)
@Composable
fun NumberPreview() = AppTheme(false) {
    Number(25)
}

@Preview(name = "Number Dark Mode")
@Composable
fun NumberPreviewDark() = AppTheme(true) {
    Number(25)
}
