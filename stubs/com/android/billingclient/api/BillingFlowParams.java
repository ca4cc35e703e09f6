// Stand-in for Play Billing's BillingFlowParams, which is not served here: the products that a
// purchase flow of the stand-in BillingClient is launched for.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> products;

    private BillingFlowParams(List<ProductDetailsParams> products) { this.products = products; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private List<ProductDetailsParams> products;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { products = list; return this; }
        public BillingFlowParams build() { return new BillingFlowParams(products); }
    }

    public static class ProductDetailsParams {
        final ProductDetails details;

        private ProductDetailsParams(ProductDetails details) { this.details = details; }

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private ProductDetails details;

            public Builder setProductDetails(ProductDetails pd) { details = pd; return this; }
            // The stand-in store sells a subscription by its product id alone.
            public Builder setOfferToken(String offerToken) { return this; }
            public ProductDetailsParams build() { return new ProductDetailsParams(details); }
        }
    }
}
