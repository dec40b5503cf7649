/*
 * A Glide bitmap transformation that cuts a circle out of the source, its diameter being the
 * source's shorter side. The cache key, equals and hashCode all come from one fixed ID, so every
 * instance counts as the same transformation.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.min

class CropCircleTransformation : BitmapTransformation() {

    companion object {
        private val ID_BYTES = "de.ralnelin.commons.image_transform.CropCircleTransformation".toByteArray(Charsets.UTF_8)
    }

    override fun transform(pool: BitmapPool, source: Bitmap, width: Int, height: Int): Bitmap {

        // The requested width and height are ignored, so a 300x200 source yields a 200x200 bitmap
        // with radius 100.
        val diameter = min(source.width, source.height)
        val radius = diameter * 0.5f

        val bitmap = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            // Without a shader matrix the source is painted from its top-left corner, so the
            // circle covers the top-left square of the source.
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            isAntiAlias = true
        }

        canvas.drawCircle(radius, radius, radius, paint)

        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean = other is CropCircleTransformation

    override fun hashCode(): Int = "de.ralnelin.commons.image_transform.CropCircleTransformation".hashCode()
}
