package com.zallario.dartsAssistant.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.zallario.dartsAssistant.compose.theme.AppColors
import com.zallario.dartsAssistant.compose.theme.AppDimensions
import com.zallario.dartsAssistant.compose.theme.AppTypography
import com.zallario.dartsAssistant.compose.theme.LocalColors
import com.zallario.dartsAssistant.compose.theme.LocalDimensions
import com.zallario.dartsAssistant.compose.theme.LocalTypography
import com.zallario.dartsAssistant.compose.theme.darkAppColors
import com.zallario.dartsAssistant.compose.theme.lightAppColors

/**
 * The palette, type and sizes AppTheme provides, read by the screens.
 */
object AppTheme {
    val colors: AppColors
        @Composable get() = LocalColors.current

    val typography: AppTypography
        @Composable get() = LocalTypography.current
}

@Composable
fun AppTheme(useDarkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalColors provides if (useDarkTheme) darkAppColors() else lightAppColors(),
        LocalTypography provides AppTypography(),
        LocalDimensions provides AppDimensions(),
        content = content
    )
}
