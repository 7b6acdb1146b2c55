// Stand-in: Hilt's @AndroidEntryPoint marker (an annotation only); the activity reaches the container itself.
package dagger.hilt.android

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AndroidEntryPoint
