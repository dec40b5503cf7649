/*
 * Declares the sign-in server's endpoints for Retrofit. All tokens come from one endpoint, and the
 * grant_type form field picks the kind: password for a login, client_credentials for a token
 * without user credentials, refresh_token for a refresh. The access token then goes as the
 * access_token query parameter on the user, register, password, verification and opt-in calls. All
 * calls but refreshTokenSync return Flowables; refreshTokenSync returns a Call that the caller
 * runs itself.
 */
package de.ralnelin.meinwerder.modules.auth

import android.support.annotation.Keep
import io.reactivex.Flowable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The sign-in server's API. Calls on a user pass its access token; the server answers form errors
 * in the body: the code, the text and the messages per form field that the register and
 * change-password forms show.
 */
interface SsoApi {

    /**
     * Extends Throwable with text as its message, so a parsed error body can be thrown or passed
     * on as an error. All three values default to null, which gives an empty error.
     */
    class Error(
        val code: String? = null,
        val text: String? = null,
        val fields: Map<String, String>? = null
    ) : Throwable(text)

    @Keep
    data class Token(val access_token: String, val refresh_token: String?, val expires_in: Long)

    @Keep
    data class User(
        val userId: String,
        val userName: String,
        val userSurname: String,
        val accountActivateOn: String?,
        val userLogin: String,
        val userEmail: String
    )

    @Keep
    class UserData(val user: User)

    /**
     * error defaults to an empty Error rather than null, so callers can read error.code or
     * error.fields without a null check when the body holds only a user.
     */
    @Keep
    class RegisterResponse(val user: User? = null, val error: Error = Error())

    @Keep
    class ErrorResponse(val error: Error)

    /**
     * The constant's name, req, is what is sent as the state field.
     */
    enum class OptinState { req }

    /**
     * grant_type has a default, so a login call passes only the credentials.
     */
    @POST("/sso/v1/token")
    @FormUrlEncoded
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String = "password"
    ): Flowable<Token>

    @POST("/sso/v1/token")
    @FormUrlEncoded
    fun getEphemeralToken(@Field("grant_type") grantType: String = "client_credentials"): Flowable<Token>

    @POST("/sso/v1/token")
    @FormUrlEncoded
    fun refreshTokenSync(
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): Call<Token>

    @GET("/sso/v1/user")
    fun getUserData(@Query("access_token") token: String): Flowable<UserData>

    @POST("/sso/v1/user")
    @FormUrlEncoded
    fun register(
        @Query("access_token") token: String,
        @Field("userName") firstName: String,
        @Field("userSurname") lastName: String,
        @Field("userLogin") login: String,
        @Field("userPass") password: String,
        @Field("userEmail") email: String
    ): Flowable<RegisterResponse>

    @POST("/sso/v1/user/password")
    @FormUrlEncoded
    fun changePassword(
        @Query("access_token") token: String,
        @Field("userPassOld") oldPassword: String,
        @Field("userPass") newPassword: String
    ): Flowable<ErrorResponse>

    /**
     * Response<Void> gives the caller the status code with no body to parse.
     */
    @POST("/sso/v1/password/remind")
    @FormUrlEncoded
    fun remindPassword(@Query("access_token") token: String, @Field("userEmail") email: String): Flowable<Response<Void>>

    /** Sends the account-verification mail to the user of the token. */
    @POST("/sso/v1/user/verification")
    fun deleteAccount(@Query("access_token") token: String): Flowable<Response<Void>>

    @POST("/sso/v1/optin")
    @FormUrlEncoded
    fun optIn(
        @Query("access_token") token: String,
        @Field("email") email: String?,
        @Field("phone") phone: String?,
        @Field("userId") userId: String,
        @Field("state") state: OptinState,
        @Field("text") text: String,
        @Field("source") source: String,
        @Field("topic") topic: String
    ): Flowable<Response<Void>>
}
