// Stand-in for Play Billing's Purchase, which is not served here: a paid purchase of one product in
// the stand-in store (see BillingClient), with its token, its original JSON and an empty signature.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public interface PurchaseState { int PURCHASED = 1; }

    final String type;
    private final String token, json;
    private final List<String> products;
    boolean acknowledged;

    Purchase(String productId, String type, String token) {
        this.products = Collections.singletonList(productId);
        this.type = type;
        this.token = token;
        this.json = "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    public List<String> getProducts() { return products; }
    public List<String> getSkus() { return products; }
    public String getOriginalJson() { return json; }
    public String getSignature() { return ""; }
    public String getPurchaseToken() { return token; }
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return acknowledged; }
}
