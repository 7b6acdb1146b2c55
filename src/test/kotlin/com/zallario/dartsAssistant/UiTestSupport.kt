package com.zallario.dartsAssistant

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.jetbrains.skia.EncodedImageFormat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Starts the launcher activity the manifest declares, with the intent the launcher sends, and renders it. */
fun launchApp(): MainActivity {
    // The activity class comes from the manifest's launch intent. The cast below fails if that
    // class is not MainActivity.
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    // setup() runs create, start and resume. The frames then let the first composition and its
    // posted work settle.
    return (Robolectric.buildActivity(activityClass, intent).setup().get() as MainActivity).also { it.frames() }
}

/**
 * scene is set only by setContent. Every helper that reads the screen fails with this message
 * before then.
 */
val ComponentActivity.composeScene: ImageComposeScene get() = checkNotNull(scene) { "setContent was not called" }

/** Lets [count] frames of 16 ms pass on the main looper: posted work runs, animations advance, frames render. */
fun ComponentActivity.frames(count: Int = 60) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count))

/** Renders frames until [condition] holds (work on other threads, e.g. the database, may take real time). */
fun ComponentActivity.waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // The message lists the on-screen texts, so a timeout shows where the UI stopped.
        check(System.currentTimeMillis() < end) { "Timed out; on screen: ${texts()}" }
        // The sleep gives other threads real time. One frame then advances the looper 16 ms so
        // their results are delivered and drawn.
        Thread.sleep(10)
        frames(1)
    }
}

/** The nodes whose text or content description is [text] (or contains it, with [substring]), as merged for clicks. */
@OptIn(ExperimentalComposeUiApi::class)
fun ComponentActivity.nodesWithText(text: String, substring: Boolean = false): List<SemanticsNode> =
    composeScene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }.filter { node ->
        val labels = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        // By default the match is exact. Otherwise "1" would also match "10" or "121".
        labels.any { if (substring) it.contains(text) else it == text }
    }

/** Every text on the screen, for assertions and failure messages. */
@OptIn(ExperimentalComposeUiApi::class)
fun ComponentActivity.texts(): List<String> =
    composeScene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Taps the centre of the one node labelled [text] (the first, given [index]), then lets [frames] frames pass. */
fun ComponentActivity.click(text: String, index: Int? = null, frames: Int = 60) {
    val nodes = nodesWithText(text)
    // Without an index, exactly one node must match. Zero or several fail with the count and the
    // screen texts. An index out of range throws.
    val node = if (index != null) nodes[index] else nodes.singleOrNull() ?: error("${nodes.size} nodes '$text' in ${texts()}")
    val centre = node.boundsInRoot.center
    composeScene.sendPointerEvent(PointerEventType.Press, centre)
    // A press and a release at one point make a tap.
    composeScene.sendPointerEvent(PointerEventType.Release, centre)
    frames(frames)
}

/** Writes the screen as it is now to a PNG file. */
fun ComponentActivity.savePng(file: File) {
    // parentFile is null for a bare file name, and then no directory is created.
    file.parentFile?.mkdirs()
    // encodeToData returns null when encoding fails. The !! turns that into an exception.
    file.writeBytes(composeScene.render(SystemClock.uptimeMillis() * 1_000_000).encodeToData(EncodedImageFormat.PNG)!!.bytes)
}
