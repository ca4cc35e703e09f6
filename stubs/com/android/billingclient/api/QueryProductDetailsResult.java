// Stand-in for Play Billing's QueryProductDetailsResult, which is not served here: the products
// that the stand-in BillingClient found for a queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsResult {
    private final List<ProductDetails> list;

    QueryProductDetailsResult(List<ProductDetails> list) { this.list = list; }

    public List<ProductDetails> getProductDetailsList() { return list; }
}
