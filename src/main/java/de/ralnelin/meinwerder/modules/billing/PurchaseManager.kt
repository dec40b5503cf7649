/*
 * Links Google Play subscription purchases to the user's account on a server through RxJava
 * chains. getValidPurchases asks the server for its product list, looks those ids up as
 * subscription SKU details on the billing client and keeps the device's purchases that match,
 * while registerPurchases posts each purchase's JSON to the server. getRegisteredProducts runs
 * these in order, then refreshes the session, asks for a free trial, posts an event on the bus
 * when a trial is granted and finally returns the server's products flagged as registered. Request
 * headers come from the session info provider, and the private function objects hold the mapping
 * and error-fallback steps of these chains.
 */
package de.ralnelin.meinwerder.modules.billing

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import de.ralnelin.meinwerder.di.NetworkHolder
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import de.ralnelin.meinwerder.modules.auth.TokenStore
import de.ralnelin.meinwerder.modules.auth.model.SessionToken
import dagger.Lazy
import app.util.RxBus
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.IOException
import java.util.HashMap
import kotlin.Pair

/**
 * Responsible for validating purchases on a server to activate premium features on an
 * account. It further fetches the users registered products and requests a free trial.
 */
class PurchaseManager(
        private val billingClient: BillingRepository,
        private val subscriptionApi: Lazy<SubscriptionApi>,
        private val authManager: AuthManager,
        private val tokenService: TokenStore,
        private val eventBus: RxBus,
        private val userParametersManager: SessionInfoProvider,
        private val subscriptionManager: SubscriptionRepository
) {
    /**
     * Reads the stored token with false; retry resubscribes at most twice and only on an
     * IOException, so there are up to three attempts and any other error passes straight through.
     */
    fun fetchSessionToken(): Flowable<SessionToken> {
        return Flowable.fromCallable { tokenService.getSessionToken(false) }
                .retry(2, IoExceptionPredicate)
    }

    fun launchPurchaseFlow(activity: Activity, sku: String): Flowable<List<Purchase>> {
        // Builds params for one SKU of type subs; the emitted purchase lists are then moved to the
        // io scheduler.
        val billingParams = BillingFlowParams.newBuilder().apply {
            setSku(sku)
            setType("subs")
        }.build()

        return billingClient.launchBillingFlow(activity, billingParams)
                .observeOn(Schedulers.io())
    }

    /**
     * combineLatest pairs every purchase with the latest headers, so nothing is sent until the
     * headers source has emitted, and toList waits until both sources and all registration calls
     * have completed.
     */
    fun registerPurchases(
            pendingPurchases: List<Purchase>
    ): Single<Boolean> = Flowable.combineLatest(
                    userParametersManager.getHeaders(),
                    Flowable.fromIterable(pendingPurchases),
                    HeadersAndPurchasePairer)
            .flatMap(Function { (headers, purchase) ->
                val body = RequestBody.create(MediaType.parse("application/json"), purchase.originalJson)

                // Sends the purchase's original JSON as the body with the paired headers; the
                // responses are only gathered into the list below, not inspected.
                subscriptionApi.get().registerPurchase(body, headers)
            })
            .toList()
            .map(Function {
                // Runs once after all registrations; the token is fetched with true,
                // SessionValidityPredicate turns it into true, and any error in the chain becomes
                // false. With an empty pendingPurchases the list is empty, yet this step still
                // runs and the result is true.
                tokenService.getSessionToken(true)
            })
            .map(SessionValidityPredicate)
            .onErrorReturnItem(false)

    /**
     * Uses only the first headers emission, then zip pairs the first purchases list with the first
     * SKU details list; first yields an empty list if the zip completes without emitting.
     */
    fun getValidPurchases(): Single<List<Purchase>> {
        return userParametersManager.getHeaders()
                .firstOrError()
                .flatMap(Function { headers ->
                    subscriptionManager.fetchSubscriptions(headers)
                })
                .map(SkuParamsMapper)
                .flatMap(Function { skuDetailParams ->
                    Flowable.zip(
                            billingClient.queryPurchases(
                                    "subs").observeOn(Schedulers.io()),
                            billingClient.querySkuDetails(
                                    skuDetailParams).observeOn(Schedulers.io()),
                            PurchasesForSkusCombiner)
                            .first(emptyList<Purchase>())
                })
    }

    // Registers the valid purchases, refreshes the session, requests a free trial and
    // finally loads the products registered for the user.
    fun getRegisteredProducts(): Single<List<SubscriptionApi.PlayStoreProduct>> {
        // Each stage's errors are replaced with a fallback (false or SessionToken.EMPTY_TOKEN), so
        // only errors from the event post onward reach the caller.
        return getValidPurchases()
                .flatMap(Function {
                    registerPurchases(it)
                })
                .onErrorReturn(TransientErrorPredicate)
                .flatMap(Function {
                    // The registration Boolean is ignored; the session token is refetched with
                    // true, and the following step reads the stored token with true before its
                    // value is dropped by the free-trial request.
                    authManager.fetchSessionToken(true).firstOrError()
                })
                .onErrorReturn(EmptySessionFallback)
                .map(Function { tokenService.getSessionToken(true) })
                .flatMap(Function { requestFreeTrial2() })
                .onErrorReturn(RecoverableErrorPredicate)
                .flatMap(Function { granted ->
                    authManager.fetchSessionToken(granted).firstOrError()
                            .onErrorReturn(GrantedEmptySessionFallback)
                            .map(SessionGrantedPairer(granted))
                })
                .doOnSuccess {
                    // The granted flag travels in the pair so that only a granted trial posts
                    // NetworkHolder.INSTANCE; the token half is not used later.
                    if (it.second) {
                        eventBus.post(NetworkHolder.INSTANCE)
                    }
                }
                .flatMap(Function { userParametersManager.getHeaders().firstOrError() })
                .flatMap(Function { subscriptionManager.fetchSubscriptions(it) })
                .map(RegisteredProductsFilter)
    }

    /**
     * Zip waits for one headers map and one session token, writes the Premium-Auth header into
     * that map in place, sends the free-trial request and maps the response to its granted flag.
     */
    private fun requestFreeTrial2(): Single<Boolean> {
        return Flowable.zip(
                userParametersManager.getHeaders(),
                fetchSessionToken(),
                AuthHeaderInjector)
                .firstOrError()
                .flatMap(Function {
                    subscriptionApi.get().requestFreeTrial(it)
                })
                .map(GrantedSelector)
    }

    private object IoExceptionPredicate : Predicate<Throwable> {
        override fun test(it: Throwable) = it is IOException
    }

    /**
     * Used by registerPurchases to give each purchase the most recent headers map.
     */
    private object HeadersAndPurchasePairer
        : BiFunction<HashMap<String, String>, Purchase, Pair<HashMap<String, String>, Purchase>> {
        override fun apply(
                headers: HashMap<String, String>,
                purchase: Purchase
        ) = Pair(headers, purchase)
    }

    /**
     * Maps any token to true, so reaching this step is what counts as successful registration.
     */
    private object SessionValidityPredicate : Function<SessionToken, Boolean> {
        override fun apply(it: SessionToken) = true
    }

    private object AuthHeaderInjector : BiFunction<HashMap<String, String>, SessionToken, HashMap<String, String>> {
        override fun apply(
                headers: HashMap<String, String>,
                deviceToken: SessionToken
        ) = headers.apply { put(AUTH_HEADER, "Bearer " + deviceToken.accessToken) }
    }

    private object GrantedSelector : Function<SubscriptionApi.FreeTrialResponse, Boolean> {
        override fun apply(it: SubscriptionApi.FreeTrialResponse) = it.granted
    }

    /**
     * Lets the chain go on to the free-trial request when the session refresh fails.
     */
    private object EmptySessionFallback : Function<Throwable, SessionToken> {
        override fun apply(throwable: Throwable) = SessionToken.EMPTY_TOKEN
    }

    /**
     * Carries the granted flag past the token fetch, which does not return it.
     */
    private class SessionGrantedPairer(private val granted: Boolean)
        : Function<SessionToken, Pair<SessionToken, Boolean>> {
        override fun apply(
                sessionToken: SessionToken
        ) = Pair(sessionToken, granted)
    }

    /**
     * Keeps a failed token fetch from skipping the event check and the final product fetch.
     */
    private object GrantedEmptySessionFallback : Function<Throwable, SessionToken> {
        override fun apply(throwable: Throwable) = SessionToken.EMPTY_TOKEN
    }

    private object RegisteredProductsFilter
        : Function<SubscriptionApi.PlayStoreResponse, List<SubscriptionApi.PlayStoreProduct>> {
        // Keeps only products whose registered flag is set, in server order; an empty product list
        // gives an empty result.
        override fun apply(it: SubscriptionApi.PlayStoreResponse) =
                it.products.filter { product -> product.registered }
    }

    /**
     * Turns any failure in loading or registering purchases into false.
     */
    private object TransientErrorPredicate : Function<Throwable, Boolean> {
        override fun apply(it: Throwable) = false
    }

    /**
     * Turns any failure in the refresh or free-trial steps into false, meaning no trial was
     * granted.
     */
    private object RecoverableErrorPredicate : Function<Throwable, Boolean> {
        override fun apply(it: Throwable) = false
    }

    private object SkuParamsMapper : Function<SubscriptionApi.PlayStoreResponse, SkuDetailsParams> {
        override fun apply(playStoreResponse: SubscriptionApi.PlayStoreResponse): SkuDetailsParams {
            return SkuDetailsParams.newBuilder()
                    .setSkusList(playStoreResponse.products.map {
                        it.id
                    })
                    .setType("subs")
                    .build()
        }
    }

    private object PurchasesForSkusCombiner : BiFunction<List<Purchase>, List<SkuDetails>, List<Purchase>> {
        override fun apply(
                purchases: List<Purchase>,
                skuDetails: List<SkuDetails>
        ): List<Purchase> {
            // The result follows SKU detail order, taking the first purchase with the same SKU.
            // For purchases [A with sku x, B with sku y] and details [y, z], the result is [B]; a
            // SKU listed twice in the details adds its purchase twice.
            return mutableListOf<Purchase>().apply {
                skuDetails.forEach { skuDetail ->
                    purchases.firstOrNull {
                        it.sku == skuDetail.sku
                    }?.let { purchase ->
                        add(purchase)
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * Header name under which requestFreeTrial2 sends "Bearer " plus the access token.
         */
        const val AUTH_HEADER = "Premium-Auth"
    }
}
