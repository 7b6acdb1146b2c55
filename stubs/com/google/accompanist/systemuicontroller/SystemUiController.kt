// Stand-in: accompanist's rememberSystemUiController, served only as an Android .aar.
// Colours the activity window's status bar and picks dark or light status-bar icons.
package com.google.accompanist.systemuicontroller

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext

class SystemUiController(private val window: Window) {
    @Suppress("DEPRECATION")
    fun setStatusBarColor(color: Color, darkIcons: Boolean = color.luminance() > 0.5f) {
        window.statusBarColor = color.toArgb()
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (darkIcons) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

@Composable
fun rememberSystemUiController(): SystemUiController {
    val window = (LocalContext.current as Activity).window
    return remember(window) { SystemUiController(window) }
}
