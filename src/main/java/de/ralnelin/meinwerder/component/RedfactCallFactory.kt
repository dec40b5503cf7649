package de.ralnelin.meinwerder.component

import com.fasterxml.jackson.databind.ObjectMapper
import e.a_2
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/** Forwards to the call factory provided by [okHttpClient]. */
internal class RedfactCallFactory(private val okHttpClient: a_2<OkHttpClient>, mapper: ObjectMapper) : Call.Factory {
    override fun newCall(request: Request): Call = okHttpClient.get().newCall(request)
}
