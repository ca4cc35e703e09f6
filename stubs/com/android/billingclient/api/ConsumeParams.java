// Stand-in for Play Billing's ConsumeParams, which is not served here: the token of the purchase
// that the stand-in BillingClient is asked to have consumed.
package com.android.billingclient.api;

public class ConsumeParams {
    final String token;

    private ConsumeParams(String token) { this.token = token; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String token;

        public Builder setPurchaseToken(String purchaseToken) { token = purchaseToken; return this; }
        public ConsumeParams build() { return new ConsumeParams(token); }
    }
}
