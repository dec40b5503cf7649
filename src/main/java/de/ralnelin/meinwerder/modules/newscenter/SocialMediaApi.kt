package de.ralnelin.meinwerder.modules.newscenter

import android.support.annotation.Keep

import g.b.x

import retrofit2.http.GET

interface SocialMediaApi {
    @GET("social-media-sources")
    fun getSocialMediaSources(): x<SocialMediaSourcesResponse>

    /**
     * The response must carry a twitter object holding a list of account names.
     */
    @Keep
    data class SocialMediaSourcesResponse(val twitter: TwitterSource)
    @Keep
    data class TwitterSource(val accounts: List<String>)
}
