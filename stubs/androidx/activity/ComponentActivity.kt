// Stand-in: androidx.activity.ComponentActivity, served only as an Android .aar.
// An Activity that owns a lifecycle, a view-model store and a saved-state registry, keeps the callbacks
// BackHandler registers, and holds the Compose scene setContent hosts, rendered on the main looper.
// A dialog or popup (a menu) in the scene takes a back press first, as its own window would on Android.
package androidx.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.navigationevent.DirectNavigationEventInput
import androidx.navigationevent.NavigationEventDispatcher
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

open class ComponentActivity : Activity(), LifecycleOwner, ViewModelStoreOwner,
    HasDefaultViewModelProviderFactory, SavedStateRegistryOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateController = SavedStateRegistryController.create(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val viewModelStore = ViewModelStore()
    override val savedStateRegistry: SavedStateRegistry get() = savedStateController.savedStateRegistry
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory = SavedStateViewModelFactory()
    /**
     * Unlike Android's activity, these extras carry no application and no intent extras as default
     * arguments.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = MutableCreationExtras().apply {
            set(SAVED_STATE_REGISTRY_OWNER_KEY, this@ComponentActivity)
            set(VIEW_MODEL_STORE_OWNER_KEY, this@ComponentActivity)
        }

    /** BackHandler's callbacks, latest last: a back press goes to the latest, else finishes the activity. */
    internal val backCallbacks = mutableListOf<() -> Unit>()

    /** The scene's back dispatcher, where its dialogs and popups register to be dismissed by a back press. */
    internal var navigationEventDispatcher: NavigationEventDispatcher? = null

    /** The scene setContent hosts; while started, a frame is rendered on the main looper every 16 ms it has changes. */
    var scene: ImageComposeScene? = null
        internal set
    private val mainHandler = Handler(Looper.getMainLooper())
    private val frame = object : Runnable {
        override fun run() {
            val scene = scene?.takeIf { lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }
            if (scene?.hasInvalidations() == true) scene.render(SystemClock.uptimeMillis() * 1_000_000)
            mainHandler.postDelayed(this, 16)
        }
    }

    internal fun startFrames() {
        mainHandler.removeCallbacks(frame)
        mainHandler.post(frame)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedStateController.performAttach()
        enableSavedStateHandles()
        // Restores from null and ignores savedInstanceState, so registry entries never survive
        // recreation, unlike Android's ComponentActivity, which restores them from the bundle.
        savedStateController.performRestore(null)
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() { super.onStart(); lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START) }
    override fun onResume() { super.onResume(); lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
    override fun onPause() { lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE); super.onPause() }
    override fun onStop() { lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP); super.onStop() }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        mainHandler.removeCallbacks(frame)
        scene?.close()
        if (!isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        val dispatcher = navigationEventDispatcher
        if (dispatcher != null && showsDialog()) {
            val input = DirectNavigationEventInput()
            dispatcher.addInput(input)
            input.backCompleted() // the latest dialog's or popup's onDismissRequest
            dispatcher.removeInput(input)
        } else {
            backCallbacks.lastOrNull()?.invoke() ?: super.onBackPressed()
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun showsDialog() = scene?.semanticsOwners.orEmpty().any { owner ->
        owner.getAllSemanticsNodes(mergingEnabled = false)
            .any { SemanticsProperties.IsDialog in it.config || SemanticsProperties.IsPopup in it.config }
    }
}
