// Stand-in for Play Billing's PendingPurchasesParams, which is not served here. The stand-in store
// has no pending purchases, so it holds nothing.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        public Builder enableOneTimeProducts() { return this; }
        public PendingPurchasesParams build() { return new PendingPurchasesParams(); }
    }
}
