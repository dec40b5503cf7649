/*
 * Builds request metadata: a tracking id, an HTTP header map, and a triple of tracking id,
 * stored-user flag and subscription state. getSessionToken supplies the tracking id, and
 * getHeaders zips it with the current token from TokenStore. When no subscription state is cached,
 * resolveUserId first calls getHeaders to fetch the subscriptions, and getUserId then zips all
 * three values. Each stream emits exactly one item.
 */
package de.ralnelin.meinwerder.modules.auth

import de.ralnelin.meinwerder.di.services.BasicUserDataStore
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.modules.auth.model.SessionToken
import de.ralnelin.meinwerder.modules.billing.SubscriptionRepository
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import app.common.util.md5

class SessionInfoProvider(private val authPrefs: BasicUserDataStore,
                          private val tokenService: TokenStore,
                          private val settings: UserSettings,
                          private val subscriptionManager: SubscriptionRepository) {

    /**
     * Emits one triple. TripleCombiner turns the stored-user flag into "1" or "0".
     */
    fun getUserId(): Flowable<Triple<String, String, String>> {
        return Flowable.zip(getSessionToken(),
                Flowable.just(authPrefs.hasStoredUser()),
                resolveUserId().toFlowable(),
                Function3(TripleCombiner::combine)
        )
    }

    fun getSessionToken(): Flowable<String> {
        // The value is computed when this method is called, not on subscription. It is the MD5 of
        // the stored user id, or the device id when there is no stored id.
        return Flowable.just(authPrefs.getUserId()?.md5() ?: settings.deviceId)
    }

    /**
     * If the token lookup throws, the error becomes EMPTY_TOKEN, so the header map is still
     * emitted.
     */
    fun getHeaders(): Flowable<HashMap<String, String>> {
        return Flowable.zip(getSessionToken(),
                Flowable.fromCallable { tokenService.getSessionToken(false) }
                        .onErrorReturn(EmptySessionOnError::toEmptySession),
                BiFunction { userId: String, sessionToken: SessionToken ->
                    HashMap<String, String>().apply {
                        put("device-id", settings.deviceId)
                        // Data-class equality against the shared EMPTY_TOKEN decides whether the
                        // Authorization header is left out.
                        if (sessionToken != SessionToken.EMPTY_TOKEN) {
                            put("Authorization", "Bearer ${sessionToken.accessToken}")
                        }
                        // Carries the hashed user id or the device id from getSessionToken.
                        put("Tracking-Id", userId)
                    }
                }
        )
    }

    private object EmptySessionOnError {
        fun toEmptySession(throwable: Throwable) = SessionToken.EMPTY_TOKEN
    }

    private object TripleCombiner {
        fun combine(userId: String, z: Boolean, mwSubscriber: String): Triple<String, String, String> {
            return Triple(userId, if (z) "1" else "0", mwSubscriber)
        }
    }

    // Without a known subscription state, the subscriptions are fetched first
    private fun resolveUserId(): Single<String> {
        // A cached state is used directly. Otherwise the first header map is sent to
        // fetchSubscriptions and the state is read again. If it is still null, the Single fails
        // with a NullPointerException.
        return subscriptionManager.getSubscriptionState()?.let { Single.just(it) }
                ?: getHeaders().firstOrError()
                        .flatMap(subscriptionManager::fetchSubscriptions)
                        .map { subscriptionManager.getSubscriptionState()!! }
    }

}
