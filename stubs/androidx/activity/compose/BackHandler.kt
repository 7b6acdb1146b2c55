// Stand-in: androidx.activity.compose.BackHandler, served only as an Android .aar.
// While enabled and in composition, the activity's back presses call onBack.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val currentOnBack by rememberUpdatedState(onBack)
    val activity = LocalContext.current as ComponentActivity
    DisposableEffect(activity, enabled) {
        val callback = { currentOnBack() }
        // Re-enabling moves it last; Android's BackHandler keeps its place.
        if (enabled) activity.backCallbacks.add(callback)
        onDispose { activity.backCallbacks.remove(callback) }
    }
}
