/*
 * A Glide transformation that repaints the source at its own size through a clamped BitmapShader,
 * leaving a transparent band margin px wide and rounding the chosen corners by radius px. The
 * cache key, equals and hashCode all include radius, margin and corner, so changing any of them
 * makes a distinct transformation.
 */
package app.common.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the given corners of an image by radius px, inset by margin px; Corner.TOP rounds the two top corners
 * and keeps the bottom ones square.
 */
class CornerTransform(private val radius: Int, private val margin: Int, private val corner: Corner) : BitmapTransformation() {

    enum class Corner { TOP }

    override fun transform(pool: BitmapPool, source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = source.width
        val height = source.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        // Clearing to transparent keeps the margin and the area outside the curves see-through.
        bitmap.eraseColor(0)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val right = (width - margin).toFloat()
        val bottom = (height - margin).toFloat()
        val r = radius.toFloat()
        when (corner) {
            Corner.TOP -> {
                // With margin 4 and radius 10 on a 100x80 image, the rounded rect covers y 4 to 24
                // and the plain rect y 14 to 76, so the plain rect hides the lower rounded
                // corners.
                canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), right, margin + r * 2), r, r, paint)
                canvas.drawRect(RectF(margin.toFloat(), margin + r, right, bottom), paint)
            }
        }
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("app.common.image.CornerTransform$radius,$margin,$corner".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?) =
            other is CornerTransform && other.radius == radius && other.margin == margin && other.corner == corner

    override fun hashCode() = "app.common.image.CornerTransform$radius,$margin,$corner".hashCode()
}
