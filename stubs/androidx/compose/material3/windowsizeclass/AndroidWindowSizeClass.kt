// Stand-in: material3's Android-only calculateWindowSizeClass(activity): the size class of the activity's display.
package androidx.compose.material3.windowsizeclass

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize

@ExperimentalMaterial3WindowSizeClassApi
@Composable
fun calculateWindowSizeClass(activity: Activity): WindowSizeClass {
    LocalConfiguration.current
    // Size comes from display metrics; material3 measures the activity window's current bounds.
    val metrics = activity.resources.displayMetrics
    val size = with(LocalDensity.current) { DpSize(metrics.widthPixels.toDp(), metrics.heightPixels.toDp()) }
    return WindowSizeClass.calculateFromSize(size)
}
