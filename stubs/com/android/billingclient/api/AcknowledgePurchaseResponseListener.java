// Stand-in for Play Billing's AcknowledgePurchaseResponseListener, which is not served here: told
// whether the stand-in BillingClient acknowledged a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
