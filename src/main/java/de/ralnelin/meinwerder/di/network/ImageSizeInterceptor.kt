/*
 * Picks one image size class from the screen's longer side once, at construction, and adds it as
 * the Img-Size-Class header to every request passing through.
 */
package de.ralnelin.meinwerder.di.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ImageSizeInterceptor(context: Context) : Interceptor {

    private val sizeClass: ImageSizeClass

    enum class ImageSizeClass(val suffix: String) {
        M("m"),
        L("l"),
        XL("xl");
    }

    init {
        val displayMetrics = context.resources.displayMetrics
        // The longer side decides, so 1080x1920 in either orientation gives 1920 and class L, and
        // 1440x2560 gives XL.
        val biggestLength = displayMetrics.heightPixels.coerceAtLeast(displayMetrics.widthPixels)
        sizeClass = when {
            biggestLength <= 1024 -> ImageSizeClass.M
            biggestLength <= 1920 -> ImageSizeClass.L
            else -> ImageSizeClass.XL
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Copies headers, method, body, tag and URL, then header() overwrites any Img-Size-Class
        // already present.
        val newRequest = Request.Builder().apply {
            headers(originalRequest.headers())
            method(originalRequest.method(), originalRequest.body())
            tag(originalRequest.tag())
            url(originalRequest.url())
            header("Img-Size-Class", sizeClass.suffix)
        }.build()
        return chain.proceed(newRequest)
    }
}
