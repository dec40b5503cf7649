/*
 * Holds a purchase outcome; purchases stays empty for results built without them, such as failures
 * and cancellations.
 */
package de.ralnelin.meinwerder.ui.paywall

import com.android.billingclient.api.Purchase

data class PurchaseResultDTO(val purchases: List<Purchase> = emptyList(), val status: Status) {
    enum class Status {
        SUCCESS, FAILED, USER_CANCELLED
    }
}
