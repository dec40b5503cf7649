/*
 * Call.Factory given to the social media Retrofit, so the OkHttpClient is fetched only when a
 * request is made.
 */
package de.ralnelin.meinwerder.component

import com.fasterxml.jackson.databind.ObjectMapper
import dagger.Lazy
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/** Forwards to the call factory provided by [okHttpClient]. */
internal class SocialMediaCallFactory(private val okHttpClient: Lazy<OkHttpClient>, mapper: ObjectMapper) : Call.Factory {
    /**
     * Dagger's Lazy builds the client on first get() and returns that same instance afterwards.
     */
    override fun newCall(request: Request): Call = okHttpClient.get().newCall(request)
}
