// Stand-in: Compose's Android-only LocalContext and LocalConfiguration; setContent provides both.
package androidx.compose.ui.platform

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

val LocalConfiguration = compositionLocalOf<Configuration> { error("CompositionLocal LocalConfiguration not present") }

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
