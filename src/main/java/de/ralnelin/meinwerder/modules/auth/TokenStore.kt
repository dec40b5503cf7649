/*
 * Keeps the session token as JSON in private preferences, keyed by the repository's user ID, and
 * refreshes it near expiry. One lock serializes every read, refresh and write.
 */
package de.ralnelin.meinwerder.modules.auth

import android.content.Context
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import de.ralnelin.meinwerder.di.services.StringPreferenceStore
import de.ralnelin.meinwerder.modules.auth.model.SessionTokenException2 as MissingSessionTokenException
import de.ralnelin.meinwerder.modules.auth.model.SessionToken
import de.ralnelin.meinwerder.modules.auth.model.SessionTokenException
import de.ralnelin.meinwerder.modules.auth.refresh.SessionTokenRepository
import dagger.Lazy

class TokenStore(
        private val context: Context,
        private val jwtApiAdapter: SessionTokenRepository,
        private val mapper: Lazy<ObjectMapper>,
        private val subscriptionPrefs: StringPreferenceStore
) {
    private val lock = Any()
    private val prefs = context.getSharedPreferences("5wv2idgfiw-467rhd", Context.MODE_PRIVATE)

    fun getSessionToken(forceReload: Boolean): SessionToken {
        synchronized(lock) {
            var maybeToken: SessionToken?
            try {
                val userToken = prefs.getString(jwtApiAdapter.getUserId(), null)
                maybeToken = if (userToken != null)
                    // A stored entry that deserializes to null falls back to the repository token,
                    // as does a missing entry.
                    mapper.get().readValue(userToken, object : TypeReference<SessionToken>() {}) ?: jwtApiAdapter.getSessionToken()
                else
                    jwtApiAdapter.getSessionToken()
            } catch (e: Throwable) {
                // Any read failure, including from the repository, erases the entry and is
                // rethrown as SessionTokenException.
                prefs.edit().putString(jwtApiAdapter.getUserId(), null).apply()
                throw SessionTokenException("Persisted token is malformed!", e)
            }
            // AuthManager does not treat this exception as session expiry.
            if (maybeToken == null) throw MissingSessionTokenException()
            // Refreshes when the token is valid for under five more minutes or a reload is forced.
            if (!maybeToken.validAtLeast5mins || forceReload) {
                try {
                    maybeToken = jwtApiAdapter.refresh(maybeToken)
                } catch (e: SessionTokenException) {
                    // Only a SessionTokenException erases the entry; other exceptions leave it in
                    // place.
                    prefs.edit().putString(jwtApiAdapter.getUserId(), null).apply()
                    throw e
                }
                // A refreshed token resets the stored subscription value, which saveToken does not
                // do.
                subscriptionPrefs.clearValue()
                val userToken = mapper.get().writeValueAsString(maybeToken)
                prefs.edit().putString(jwtApiAdapter.getUserId(), userToken).apply()
            }
            return maybeToken
        }
    }

    fun clear() = synchronized(lock) {
        prefs.edit().remove(jwtApiAdapter.getUserId()).apply()
        subscriptionPrefs.clearValue()
    }

    fun saveToken(token: SessionToken) = synchronized(lock) {
        val userToken = mapper.get().writeValueAsString(token)
        prefs.edit().putString(jwtApiAdapter.getUserId(), userToken).apply()
    }
}
