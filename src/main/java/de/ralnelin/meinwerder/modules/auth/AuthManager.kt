/*
 * Runs single sign-on account flows over a lazily resolved SsoApi as Flowables that do nothing
 * until subscribed. Authorized calls start from fetchSessionToken, which gets the token through
 * TokenStore. As side effects, the flows update stored user data, post session-state events on
 * RxBus and send analytics events.
 */
package de.ralnelin.meinwerder.modules.auth

import android.content.Context
import app.util.RxBus
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.di.services.BasicUserDataStore
import de.ralnelin.meinwerder.modules.auth.model.BasicUserData
import de.ralnelin.meinwerder.modules.auth.model.SessionTokenException2 as MissingSessionTokenException
import de.ralnelin.meinwerder.modules.auth.model.SessionState
import de.ralnelin.meinwerder.modules.auth.model.SessionToken
import de.weserkurier.meinwerder.R
import dagger.Lazy
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import retrofit2.Response
import java.io.IOException
import app.common.util.flowable

class AuthManager(
        private val ssoApiProvider: Lazy<SsoApi>,
        private val authPrefs: BasicUserDataStore,
        private val eventBus: RxBus,
        private val analytics: AnalyticsTracker,
        private val tokenService: TokenStore,
        private val context: Context
) {
    /**
     * Emits whatever authPrefs.save emits, so subscribers see the user only after it is persisted.
     */
    fun loadCurrentUser() = fetchSessionToken()
            .flatMap { ssoApiProvider.get().getUserData(it.accessToken) }
            .map {
                // Activation is derived as accountActivateOn != null, so a missing activation
                // timestamp means not activated.
                BasicUserData(
                        it.user.userId,
                        it.user.userName,
                        it.user.userSurname,
                        it.user.accountActivateOn != null,
                        it.user.userLogin,
                        it.user.userEmail,
                        "http://via.placeholder.com/100x100"
                )
            }
            .flatMap { authPrefs.save(it) }

    /**
     * Uses an ephemeral token instead of the session token, then sends remindPassword with the
     * given email.
     */
    fun resendActivationMail(email: String) = ssoApiProvider.flowable()
            .flatMap { it.getEphemeralToken() }
            .flatMap { ssoApiProvider.get().remindPassword(it.access_token, email) }

    // Only error code "700" counts as success
    fun changePassword(old: String, new: String) = fetchSessionToken()
            .flatMap { ssoApiProvider.get().changePassword(it.accessToken, old, new) }
            .map { if (it.error.code != "700") throw it.error; it}

    /**
     * Steps run strictly in sequence: ephemeral token, register (throwing the returned error if no
     * user comes back), login, deleteAccount, sendOptIns; registration is tracked only if the
     * whole chain emits.
     */
    fun register(
            firstName: String, lastName: String, login: String, password: String, email: String,
            marketing: Boolean, newsletter: Boolean
    ) = ssoApiProvider.flowable()
            .flatMap { it.getEphemeralToken() }
            .flatMap { ssoApiProvider.get().register(it.access_token, firstName, lastName, login, password, email) }
            .map { it.user ?: throw it.error }
            .flatMap { login(email, password) }
            .flatMap { deleteAccount() }
            .flatMap { sendOptIns(marketing, newsletter) }
            .doOnNext { analytics.trackRegistration() }

    /**
     * The token is read on subscription, and errors still reach the subscriber after doOnError
     * runs.
     */
    fun fetchSessionToken(forceReload: Boolean = false) = Flowable
            .fromCallable { tokenService.getSessionToken(forceReload) }
            .doOnError {
                // A missing token or network failure keeps stored data; any other error counts as
                // an expired session.
                if(it !is MissingSessionTokenException && it !is IOException) {
                    authPrefs.clear()
                    eventBus.post(SessionState.ExpiredState)
                }
            }

    fun sendOptIns(marketing: Boolean, newsletter: Boolean) = fetchSessionToken().flatMap {
        // Needs a user ID stored beforehand (login saves one); otherwise the Flowable errors.
        val userId = authPrefs.getUserId() ?: throw IllegalStateException("Error while sending optin-s: SSO user ID not set (should be set upstream)")
        // A false flag becomes an immediate success so zip still emits; marketing true and
        // newsletter false sends one request, then true.
        Flowable.zip<Response<Void>, Response<Void>, Boolean>(
                if(marketing) ssoApiProvider.get().optIn(it.accessToken, null, null, userId, SsoApi.OptinState.req, context.getText(R.string.auth_register_optin_marketing).toString(), "UNKNOWN", "general")
                else Flowable.just(Response.success(null)),
                if(newsletter) ssoApiProvider.get().optIn(it.accessToken, null, null, userId, SsoApi.OptinState.req, context.getText(R.string.auth_register_optin_newsletter).toString(), "UNKNOWN", "mw-newsletter")
                else Flowable.just(Response.success(null)),
                BiFunction { _, _ -> true }
        )
    }

    fun login(username: String, password: String): Flowable<BasicUserData> =
            ssoApiProvider.flowable()
            .flatMap { it.login(username, password) }
            .flatMap {
                // Saved before loadCurrentUser because that call reads the token back through
                // TokenStore.
                tokenService.saveToken(SessionToken.fromSsoToken(it))
                loadCurrentUser()
            }
            .doOnNext {
                // Runs only after user data is saved.
                analytics.trackLoginStatus(it.id, true)
                eventBus.post(SessionState.ValidState)
                setLoggedIn(true)
            }

    fun setLoggedIn(value: Boolean) {
        authPrefs.setAutoLogin(value)
    }

    /**
     * Reflects a stored user, not token validity.
     */
    fun isLoggedIn(): Boolean = authPrefs.hasStoredUser()

    fun logout() {
        val id = authPrefs.getUserId()
        // Logout is tracked only with a known user ID; clearing happens regardless.
        if(id != null) analytics.trackLoginStatus(id, false)
        tokenService.clear()
        authPrefs.clear()
        eventBus.post(SessionState.ExpiredState)
    }

    fun deleteAccount() = fetchSessionToken().flatMap { ssoApiProvider.get().deleteAccount(it.accessToken) }
}
