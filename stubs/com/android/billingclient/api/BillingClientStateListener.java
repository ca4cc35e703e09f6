// Stand-in for Play Billing's BillingClientStateListener, which is not served here: told when the
// stand-in BillingClient's connection is set up (it never drops).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
