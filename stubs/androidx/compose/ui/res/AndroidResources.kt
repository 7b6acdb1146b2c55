// Stand-in: Compose's Android-only stringResource, painterResource(Int) and ImageVector.vectorResource(Int),
// read from the app's resources through LocalContext. The app's drawables are bitmaps (PNG): a painter draws
// one at its density-scaled size, a vector traces its pixels as runs of one colour.
package androidx.compose.ui.res

import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import org.jetbrains.skia.Image
import kotlin.math.roundToInt

@Composable
fun stringResource(@StringRes id: Int): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id)
}

@Composable
fun painterResource(@DrawableRes id: Int): Painter {
    val resources = LocalContext.current.resources
    return remember(resources, id) {
        val bitmap = decodeBitmap(resources, id)
        val scale = resources.displayMetrics.densityDpi / resourceDensity(resources, id)
        object : Painter() {
            // Android decodes a bitmap resource already rescaled by screen dpi over resource dpi,
            // which gives the same size; here the pixels stay as stored and only the reported size
            // is scaled.
            override val intrinsicSize = Size(bitmap.width * scale, bitmap.height * scale)
            override fun DrawScope.onDraw() =
                drawImage(bitmap, dstSize = IntSize(size.width.roundToInt(), size.height.roundToInt()))
        }
    }
}

@Composable
fun ImageVector.Companion.vectorResource(@DrawableRes id: Int): ImageVector {
    val resources = LocalContext.current.resources
    return remember(resources, id) {
        val pixels = decodeBitmap(resources, id).toPixelMap()
        val runs = LinkedHashMap<Color, PathBuilder>()
        for (y in 0 until pixels.height) {
            var x = 0
            while (x < pixels.width) {
                val color = pixels[x, y]
                var end = x + 1
                while (end < pixels.width && pixels[end, y] == color) end++
                if (color.alpha > 0f) runs.getOrPut(color) { PathBuilder() }
                    .moveTo(x.toFloat(), y.toFloat()).horizontalLineTo(end.toFloat())
                    .verticalLineToRelative(1f).horizontalLineTo(x.toFloat()).close()
                x = end
            }
        }
        // A pixel spans 160/dpi dp, so 48 pixels at 320 dpi make 24 dp; Android's vectorResource
        // takes the size its vector XML declares.
        val dpPerPixel = 160f / resourceDensity(resources, id)
        ImageVector.Builder(
            defaultWidth = (pixels.width * dpPerPixel).dp, defaultHeight = (pixels.height * dpPerPixel).dp,
            viewportWidth = pixels.width.toFloat(), viewportHeight = pixels.height.toFloat()
        ).apply { runs.forEach { (color, path) -> addPath(path.nodes, fill = SolidColor(color)) } }.build()
    }
}

private fun decodeBitmap(resources: Resources, id: Int): ImageBitmap =
    resources.openRawResource(id).use { Image.makeFromEncoded(it.readBytes()).toComposeImageBitmap() }

/** The dpi the drawable was made for: a drawable without a density qualifier is mdpi (160). */
private fun resourceDensity(resources: Resources, id: Int): Float {
    val value = TypedValue().also { resources.getValue(id, it, true) }
    return if (value.density == TypedValue.DENSITY_DEFAULT) 160f else value.density.toFloat()
}
