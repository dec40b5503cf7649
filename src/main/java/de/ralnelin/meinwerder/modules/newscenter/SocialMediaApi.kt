/*
 * A Retrofit interface that fetches the configured social media sources as a single emission,
 * which hold a list of Twitter account names.
 */
package de.ralnelin.meinwerder.modules.newscenter

import android.support.annotation.Keep

import io.reactivex.Single

import retrofit2.http.GET

interface SocialMediaApi {
    @GET("social-media-sources")
    fun getSocialMediaSources(): Single<SocialMediaSourcesResponse>

    @Keep
    data class SocialMediaSourcesResponse(val twitter: TwitterSource)
    @Keep
    data class TwitterSource(val accounts: List<String>)
}
