// Stand-in for Play Billing's AcknowledgePurchaseParams, which is not served here: the token of the
// purchase that the stand-in BillingClient is asked to have acknowledged.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    final String token;

    private AcknowledgePurchaseParams(String token) { this.token = token; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String token;

        public Builder setPurchaseToken(String purchaseToken) { token = purchaseToken; return this; }
        public AcknowledgePurchaseParams build() { return new AcknowledgePurchaseParams(token); }
    }
}
