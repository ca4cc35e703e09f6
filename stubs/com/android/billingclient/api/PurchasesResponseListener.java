// Stand-in for Play Billing's PurchasesResponseListener, which is not served here: receives the
// owned purchases of a type from the stand-in BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
