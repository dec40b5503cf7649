/*
 * A Glide transformation that center-crops the image to the target size and paints black at alpha
 * 128 of 255 over it, about half opacity. The disk cache key and hashCode come from the fixed ID
 * and equals accepts any instance, so all instances count as one transformation.
 */
package app.common.core.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Makes an image a background for text: cropped to fill the view and darkened so white text stays readable. */
class BackgroundTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, source, outWidth, outHeight)
        // Drawing needs a mutable bitmap, so an immutable crop is copied first.
        val bitmap = if (cropped.isMutable) cropped else cropped.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(bitmap).drawColor(Color.argb(128, 0, 0, 0))
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?) = other is BackgroundTransformation

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "app.common.core.image.BackgroundTransformation"
    }
}
