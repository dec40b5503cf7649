/*
 * Retrofit interface that sends a web URL as the url query parameter and returns the document id
 * fields, each of which may be null.
 */
package de.ralnelin.meinwerder.modules.deeplinks

import android.support.annotation.Keep
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface RedfactRestApi{
    @GET("/REST/frontend/render/pu/6/getdcid")
    fun getDocumentIdFromUrl(@Query(value = "url") url: String): Flowable<DocumentIdResponse>

    @Keep
    data class DocumentIdResponse(val rftype: String?, val rfid: String?, val dcid: String?)
}
