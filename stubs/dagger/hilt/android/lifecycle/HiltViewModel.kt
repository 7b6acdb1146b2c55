// Stand-in: Hilt's @HiltViewModel marker (an annotation only); the app's container makes the view models.
package dagger.hilt.android.lifecycle

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class HiltViewModel
