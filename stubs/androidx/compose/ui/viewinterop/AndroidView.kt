// Stand-in: Compose's Android-only AndroidView. The view is made once by factory with the context and updated
// after each composition; it is measured by Android's rules within the space Compose offers and takes the size it
// asks for. The scene draws Compose only, so the view's own pixels are not drawn.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val context = LocalContext.current
    // The view is never attached to a window or released, unlike Android's AndroidView.
    val view = remember(context) { factory(context) }
    SideEffect { update(view) }
    Layout(modifier = modifier) { _, constraints ->
        view.measure(measureSpec(constraints.minWidth, constraints.maxWidth), measureSpec(constraints.minHeight, constraints.maxHeight))
        layout(view.measuredWidth.coerceIn(constraints.minWidth, constraints.maxWidth),
            view.measuredHeight.coerceIn(constraints.minHeight, constraints.maxHeight)) {}
    }
}

private fun measureSpec(min: Int, max: Int) = when {
    min == max -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
    max != Constraints.Infinity -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
    else -> View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
}
