/*
 * Reads the stored subscription state and refreshes it from the server. fetchSubscriptions asks
 * the lazily obtained API for products. As a side effect inside map, it writes a flag to the
 * preference store, then passes the response on unchanged.
 */
package de.ralnelin.meinwerder.modules.billing

import dagger.Lazy
import de.ralnelin.meinwerder.di.services.StringPreferenceStore
import io.reactivex.Single

class SubscriptionRepository(private val subscriptionApi: Lazy<SubscriptionApi> , private val subscriptionPrefs: StringPreferenceStore) {

    fun getSubscriptionState(): String? {
        return subscriptionPrefs.getValue()
    }

    fun fetchSubscriptions(headers: HashMap<String, String>): Single<SubscriptionApi.PlayStoreResponse> {
        return subscriptionApi.get().findSubscriptionProducts(headers)
            .map { response ->
                val products = response.products
                // For example, products flagged false and true leave one registered item, so the
                // flag written is 1.
                val registeredProducts = products.filterTo(arrayListOf()) { e ->
                    e.registered
                }
                // Stores "1" when any product is registered, otherwise "0".
                subscriptionPrefs.setValue("${if (registeredProducts.isNotEmpty()) 1 else 0}")
                response
            }
    }
}
