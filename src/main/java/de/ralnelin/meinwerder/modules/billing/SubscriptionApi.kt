/*
 * Declares a Retrofit service for a subscription backend together with the data classes its JSON
 * responses decode into. Obtaining a token is a form-encoded POST that returns a blocking Call.
 * Product lookup, free-trial requests and purchase registration instead return RxJava streams.
 * Each of those three takes a header map built by the caller.
 */
package de.ralnelin.meinwerder.modules.billing

import android.support.annotation.Keep
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.IOException
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SubscriptionApi {

  /**
   * Keep stops shrinking from renaming these classes and properties, which JSON mapping by
   * property name depends on.
   */
  @Keep
  data class AccessTokenResponse(
      val access_token: String?,
      val token_type: String?,
      val expires_in: Long?,
      val scope: String?,
      val error: String?,
      val error_description: String?
  )

  @Keep
  data class PlayStoreResponse(
      val products: List<PlayStoreProduct>,
      val error: String?
  )

  @Keep
  data class PlayStoreProduct(
      val id: String,
      val title: String,
      val description: String,
      val registered: Boolean,
      val period_end_date: String?
  )

  @Keep
  data class FreeTrialResponse(
    val granted: Boolean
  )

  @Keep
  data class RegisterProductResponse(
      val orderId: String?,
      val paymentState: String?,
      val cancelReason: String?,
      val cancelled: Boolean?
  )

  /**
   * Callers run the returned Call themselves, where execute() can throw IOException. Kotlin fills
   * the default field values only when callers omit those arguments.
   */
  @Throws(IOException::class)
  @POST("/subscription/v1/auth/token")
  @FormUrlEncoded
  fun getAccessTokenSync(
      @Field("device_id") deviceId: String,
      @Field("grant_type") grant_type: String = "client_credentials",
      @Field("client_secret") clientSecret: String = "YOUR_CLIENT_SECRET",
      @Field("client_id") clientId: String = "YOUR_APP_ID",
      @Field("store") store: String = "playstore"
  ): Call<AccessTokenResponse>

  @GET("/subscription/v1/products/playstore")
  fun findSubscriptionProducts(
      @HeaderMap headers: HashMap<String, String>,
      @Query("app-id") appId: String = "YOUR_APP_ID"
  ): Single<PlayStoreResponse>

  @POST("/subscription/v1/freetrial")
  fun requestFreeTrial(
    @HeaderMap headers: HashMap<String, String>
  ): Single<FreeTrialResponse>

  /**
   * The prebuilt RequestBody is sent unchanged, so its content type comes from that body.
   */
  @PUT("/subscription/v1/playstore/register")
  fun registerPurchase(
      @Body body: RequestBody,
      @HeaderMap headers: HashMap<String, String>
  ): Flowable<RegisterProductResponse>

}
