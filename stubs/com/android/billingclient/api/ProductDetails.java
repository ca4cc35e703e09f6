// Stand-in for Play Billing's ProductDetails, which is not served here: a product of the stand-in
// store's catalog, made by a test (see BillingClient.addToCatalog): a one-time product with its
// price, or a subscription with its offers.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.List;

public class ProductDetails {
    private final String id, type, title, description;
    private final OneTimePurchaseOfferDetails price;
    private final List<SubscriptionOfferDetails> offers;

    private ProductDetails(String id, String type, String title, String description,
                           OneTimePurchaseOfferDetails price, List<SubscriptionOfferDetails> offers) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.offers = offers;
    }

    /** A one-time product. */
    public ProductDetails(String id, String title, String description, String formattedPrice, String currencyCode, long micros) {
        this(id, BillingClient.ProductType.INAPP, title, description, new OneTimePurchaseOfferDetails(formattedPrice, currencyCode, micros), null);
    }

    /** A subscription. */
    public ProductDetails(String id, String title, String description, SubscriptionOfferDetails... offers) {
        this(id, BillingClient.ProductType.SUBS, title, description, null, Arrays.asList(offers));
    }

    public String getProductId() { return id; }
    public String getProductType() { return type; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return price; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return offers; }

    public static class PricingPhase {
        private final String formattedPrice, currencyCode;
        private final long micros;

        public PricingPhase(String formattedPrice, String currencyCode, long micros) {
            this.formattedPrice = formattedPrice;
            this.currencyCode = currencyCode;
            this.micros = micros;
        }

        public String getFormattedPrice() { return formattedPrice; }
        public String getPriceCurrencyCode() { return currencyCode; }
        public long getPriceAmountMicros() { return micros; }
    }

    /** The price of a one-time product: the same three values as a pricing phase. */
    public static class OneTimePurchaseOfferDetails extends PricingPhase {
        OneTimePurchaseOfferDetails(String formattedPrice, String currencyCode, long micros) {
            super(formattedPrice, currencyCode, micros);
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) { this.list = list; }

        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases phases;

        public SubscriptionOfferDetails(String offerToken, PricingPhase... phases) {
            this.offerToken = offerToken;
            this.phases = new PricingPhases(Arrays.asList(phases));
        }

        public String getOfferToken() { return offerToken; }
        public PricingPhases getPricingPhases() { return phases; }
    }
}
