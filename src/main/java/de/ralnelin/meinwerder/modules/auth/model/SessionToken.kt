/*
 * Holds an access token with a local session id, an optional refresh token and an expiry time. The
 * constructor rejects a non-empty access token unless it has three dot-separated segments.
 */
package de.ralnelin.meinwerder.modules.auth.model

import android.support.annotation.Keep
import android.util.Base64
import de.ralnelin.meinwerder.modules.auth.SsoApi
import org.threeten.bp.LocalDateTime
import java.nio.charset.Charset
import java.util.UUID

@Keep
data class SessionToken(val localSid: UUID,
                        val accessToken: String,
                        val refreshToken: String?,
                        val expDate: LocalDateTime) {

    companion object {
        // jwt token format:
        // <header>.<payload>.<signature>
        private val regex = Regex("^[A-Za-z0-9-_]+\\.[A-Za-z0-9-_]+\\.[A-Za-z0-9-_]*\$")

        /**
         * The empty access token passes the init check. Its expiry is the time this class was
         * first loaded.
         */
        val EMPTY_TOKEN = SessionToken(UUID(0, 0), "", "", LocalDateTime.now())

        /**
         * Gets a fresh random local id and expires expires_in seconds from now.
         */
        fun fromSsoToken(ssoToken: SsoApi.Token): SessionToken = SessionToken(
                UUID.randomUUID(),
                ssoToken.access_token,
                ssoToken.refresh_token,
                LocalDateTime.now().plusSeconds(ssoToken.expires_in)
        )
    }

    init {
        // The third segment may be empty, so a token such as "a.b." is accepted.
        if (accessToken.isNotEmpty() && !regex.matches(accessToken)) {
            throw IllegalArgumentException("Malformed JWT token (actual=$accessToken)")
        }
    }

    /**
     * Decodes the second segment as URL-safe Base64. For EMPTY_TOKEN, split gives one element, so
     * this throws IndexOutOfBoundsException.
     */
    fun getAccessTokenPayload() = String(Base64.decode(accessToken.split('.')[1], Base64.URL_SAFE), Charset.forName("UTF-8"))

    /**
     * True only if the expiry is more than five minutes from now.
     */
    val validAtLeast5mins: Boolean
        get() = expDate.isAfter(LocalDateTime.now().plusMinutes(5))
}
