// Stand-in: androidx.hilt.navigation.compose.hiltViewModel, served only as an Android .aar.
// The view model of the current owner (a back-stack entry), made by the activity's default factory with the
// owner's creation extras, so its SavedStateHandle holds the route's arguments.
package androidx.hilt.navigation.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
inline fun <reified VM : ViewModel> hiltViewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
    key: String? = null
): VM {
    val activity = LocalContext.current as HasDefaultViewModelProviderFactory
    val extras = (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
    // No Hilt injection: the activity's default factory builds the view model instead of Hilt's.
    return viewModel(viewModelStoreOwner, key, activity.defaultViewModelProviderFactory, extras)
}
