/* Stand-in for Play Billing's SkuDetails (not served): a product's details read from its JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String originalJson) {
        try {
            json = new JSONObject(originalJson);
        } catch (JSONException e) {
            // Unchecked here; Play Billing's constructor throws JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }
}
