// Stand-in: androidx.activity.compose.setContent, served only as an Android .aar.
// Hosts the content in an ImageComposeScene sized from the display metrics, with the activity as context and
// as lifecycle, view-model and saved-state owner, the system theme dark in night mode, and links opened as an
// ACTION_VIEW intent; the activity renders its frames on the main looper.
package androidx.activity.compose

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.LocalSystemTheme
import androidx.compose.ui.SystemTheme
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.platform.findDefaultNavigationEventDispatcherOwner
import androidx.compose.ui.unit.Density
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.savedstate.compose.LocalSavedStateRegistryOwner
import java.awt.AWTEvent
import java.awt.EventQueue
import java.awt.Toolkit
import java.awt.event.InvocationEvent
import java.util.concurrent.ConcurrentLinkedQueue

@OptIn(InternalComposeUiApi::class, InternalComposeApi::class)
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    AwtToMainLooper.install()
    val metrics = resources.displayMetrics
    val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    scene?.close()
    scene = ImageComposeScene(
        metrics.widthPixels, metrics.heightPixels, Density(metrics.density, resources.configuration.fontScale)
    ) {
        // LocalConfiguration keeps the setContent-time configuration; Android updates it on a
        // configuration change.
        CompositionLocalProvider(
            LocalContext provides this,
            LocalConfiguration provides resources.configuration,
            LocalLifecycleOwner provides this,
            LocalViewModelStoreOwner provides this,
            LocalSavedStateRegistryOwner provides this,
            LocalSystemTheme provides if (night) SystemTheme.Dark else SystemTheme.Light,
            LocalUriHandler provides object : UriHandler {
                override fun openUri(uri: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            }
        ) {
            navigationEventDispatcher = findDefaultNavigationEventDispatcherOwner()?.navigationEventDispatcher
            content()
        }
    }
    startFrames()
}

/**
 * Compose's JVM build posts work to the AWT event thread, while here the UI thread is the main looper, where the
 * scene composes and renders; both running at once deadlocks. So every AWT invocation runs on the main looper.
 */
private object AwtToMainLooper {
    private val pending = ConcurrentLinkedQueue<InvocationEvent>()
    private var installed = false

    @Synchronized
    fun install() {
        if (installed) return
        Toolkit.getDefaultToolkit().systemEventQueue.push(object : EventQueue() {
            override fun postEvent(event: AWTEvent) {
                if (event is InvocationEvent && Looper.myLooper() == Looper.getMainLooper() &&
                    !event.paramString().contains("notifier=null")
                ) {
                    event.dispatch() // invokeAndWait() from the main thread: run now rather than wait on itself
                } else if (event is InvocationEvent) {
                    pending.add(event)
                    Handler(Looper.getMainLooper()).post(::drain)
                } else {
                    super.postEvent(event)
                }
            }
        })
        installed = true
    }

    // A shared queue, so an event whose message was dropped (Robolectric resets the looper) runs on the next post.
    private fun drain() {
        while (true) (pending.poll() ?: return).dispatch()
    }
}
