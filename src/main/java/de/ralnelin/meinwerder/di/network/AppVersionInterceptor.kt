/*
 * Tags every outgoing request with a fixed app-version header and, when the server answers 410,
 * posts SettingsHolder.INSTANCE on the shared RxBus before handing the response back unchanged.
 */
package de.ralnelin.meinwerder.di.network

import de.ralnelin.meinwerder.di.SettingsHolder
import app.util.RxBus
import okhttp3.Interceptor
import okhttp3.Response

class AppVersionInterceptor(private val bus: RxBus) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        // header() replaces any app-version value already on the request.
        requestBuilder.header("app-version", "android/2.6.9")
        val response = chain.proceed(requestBuilder.build())
        // 410 Gone: this app version is no longer served
        if (response.code() == 410) {
            bus.post(SettingsHolder.INSTANCE)
        }
        return response
    }
}
