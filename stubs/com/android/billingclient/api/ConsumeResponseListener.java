// Stand-in for Play Billing's ConsumeResponseListener, which is not served here: told whether the
// stand-in BillingClient consumed the purchase of a token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
