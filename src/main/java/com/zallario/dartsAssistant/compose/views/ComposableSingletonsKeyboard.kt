package com.zallario.dartsAssistant.compose.views

import androidx.compose.runtime.Composable

/**
 * Each lambda is stored in a val, so one instance is created once and shared by every caller
 * instead of being rebuilt.
 */
internal object `ComposableSingletons$KeyboardKt` {
    internal val lambda_1: @Composable () -> Unit = @Composable {
        // Renders Number with the fixed value 25.
        Number(
            25
        )
    }

    internal val lambda_2: @Composable () -> Unit = @Composable {
        Number(
            25
        )
    }

    internal val lambda_3: @Composable () -> Unit = @Composable {
        Keyboard()
    }

    internal val lambda_4: @Composable () -> Unit = @Composable {
        Keyboard()
    }
}
