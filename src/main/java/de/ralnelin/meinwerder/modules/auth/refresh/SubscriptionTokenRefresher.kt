/*
 * Gets a new token from the subscription API using the device id; the old refresh token is not
 * used. A failed HTTP response, an empty body, or a missing access token or expiry each throw
 * SessionTokenException with the server's error fields. The result keeps the caller's local
 * session id and has no refresh token.
 */
package de.ralnelin.meinwerder.modules.auth.refresh

import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.modules.auth.model.SessionToken
import de.ralnelin.meinwerder.modules.auth.model.SessionTokenException
import de.ralnelin.meinwerder.modules.billing.SubscriptionApi
import dagger.Lazy
import org.threeten.bp.LocalDateTime
import retrofit2.HttpException

internal class SubscriptionTokenRefresher(
    private val subscriptionApi: Lazy<SubscriptionApi>,
    private val userSettingsRepository: UserSettings
) : SessionTokenRepository {

    private val clientId = "YOUR_SUBSCRIPTION_CLIENT_ID"

    override fun refresh(refresh: SessionToken): SessionToken {
        // Only localSid from the passed token is used. execute() blocks until the response
        // arrives.
        val subscriptionToken = subscriptionApi.get().getAccessTokenSync(userSettingsRepository.deviceId).execute()
        if (!subscriptionToken.isSuccessful) {
            throw SessionTokenException("Server responded with an exception", HttpException(subscriptionToken))
        }

        val token = subscriptionToken.body()
                ?: throw SessionTokenException("Subscription token refresh: server responded with empty token!")
        // A body without access_token is treated as an error response, and its error and
        // error_description go into the message.
        token.access_token ?: run {
            throw SessionTokenException("Subscription token refresh: server responded with error message! (${token.error}: ${token.error_description})")
        }

        val expiresAt = token.expires_in ?: run {
            throw SessionTokenException("Subscription token refresh: server responded with error message! (${token.error}: ${token.error_description})")
        }

        // SessionToken throws IllegalArgumentException for a malformed access token, and this
        // rewraps it as SessionTokenException.
        return try {
            SessionToken(
                refresh.localSid,
                token.access_token,
                null,
                LocalDateTime.now().plusSeconds(expiresAt)
            )
        } catch (e: Throwable) {
            throw SessionTokenException("Error parsing SSO token", e)
        }
    }

    override fun getUserId() = clientId

    /**
     * Returns EMPTY_TOKEN where SsoTokenRefresher returns null.
     */
    override fun getSessionToken(): SessionToken? = SessionToken.EMPTY_TOKEN
}
