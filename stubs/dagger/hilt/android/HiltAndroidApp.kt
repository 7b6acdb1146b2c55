// Stand-in: Hilt's @HiltAndroidApp marker (an annotation only); the Application class holds the container itself.
package dagger.hilt.android

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class HiltAndroidApp
