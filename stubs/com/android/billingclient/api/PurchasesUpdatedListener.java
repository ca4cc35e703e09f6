// Stand-in for Play Billing's PurchasesUpdatedListener, which is not served here: told how a
// purchase flow of the stand-in BillingClient ended (purchases is null unless it was paid).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
