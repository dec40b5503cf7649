/*
 * Stand-in for Play Billing's BillingClient (not served), with the members the app calls. No store can be
 * reached here, so it answers unpaid: it connects, owns no purchase, and a purchase flow ends without one
 * (USER_CANCELED). Only a test's own call (setTestPurchase) gives the flow a purchase to complete with.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    private static Purchase testPurchase;
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchase the next flow for its SKU completes with; null also forgets what was bought. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
        if (purchase == null) owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers at once, on the caller's thread; Play Billing answers later, once its service is
        // bound.
        stateListener.onBillingSetupFinished(OK);
    }

    public void endConnection() {
    }

    /** Opens the flow (OK); its result reaches the listener afterwards on the main thread. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought;
        synchronized (BillingClient.class) {
            bought = testPurchase != null && testPurchase.getSku().equals(params.getSku()) ? testPurchase : null;
            if (bought != null) {
                owned.add(bought);
                testPurchase = null;
            }
        }
        List<Purchase> purchases = bought == null ? null : java.util.Collections.singletonList(bought);
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPurchasesUpdated(bought == null ? USER_CANCELED : OK, purchases));
        return OK;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails("{\"productId\":" + org.json.JSONObject.quote(sku) + ",\"type\":\"" + params.getSkuType() + "\"}"));
        }
        // Answers at once; the details hold only productId and type, with no price.
        detailsListener.onSkuDetailsResponse(OK, details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(OK, new ArrayList<>(owned));
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
