// Stand-in for Play Billing's ProductDetailsResponseListener, which is not served here: receives
// the products that the stand-in BillingClient found for a queryProductDetailsAsync.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult details);
}
