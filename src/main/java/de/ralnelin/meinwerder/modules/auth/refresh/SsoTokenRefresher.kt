/*
 * Refreshes a token synchronously through the SSO API with its refresh token. The local session id
 * is kept and a new expiry is computed.
 */
package de.ralnelin.meinwerder.modules.auth.refresh

import de.ralnelin.meinwerder.modules.auth.SsoApi
import de.ralnelin.meinwerder.modules.auth.model.SessionToken
import de.ralnelin.meinwerder.modules.auth.model.SessionTokenException
import dagger.Lazy
import org.threeten.bp.LocalDateTime
import retrofit2.HttpException

internal class SsoTokenRefresher(
    private val ssoApi: Lazy<SsoApi>
) : SessionTokenRepository {

    /**
     * Returned as-is by getUserId.
     */
    private val clientId = "YOUR_SSO_CLIENT_ID"

    override fun refresh(refresh: SessionToken): SessionToken {
        // A null refresh token throws before any request is made. execute() blocks the calling
        // thread.
        val response = ssoApi.get().refreshTokenSync(refresh.refreshToken!!).execute()
        if (!response.isSuccessful) {
            throw SessionTokenException("Server responded with an exception", HttpException(response))
        }
        // A null body, or an access token that SessionToken rejects, is rethrown as
        // SessionTokenException.
        try {
            val body = response.body()!!
            return SessionToken(
                refresh.localSid,
                body.access_token,
                body.refresh_token,
                LocalDateTime.now().plusSeconds(body.expires_in)
            )
        } catch (e: Throwable) {
            throw SessionTokenException("Error parsing SSO token", e)
        }
    }

    override fun getUserId() = clientId

    /**
     * Has no stored token to offer, so it returns null.
     */
    override fun getSessionToken(): SessionToken? = null
}
