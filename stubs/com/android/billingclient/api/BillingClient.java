// Stand-in for Play Billing's BillingClient, which is not served here. It is a plain store kept in
// memory for the whole process: its catalog holds only what a test adds (addToCatalog), and a
// purchase is unpaid (USER_CANCELED) unless a test has called payNextPurchase. Like Play Billing it
// does its work in the call but answers its listeners later, posted to the main looper; before its
// connection is set up it answers SERVICE_DISCONNECTED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, FEATURE_NOT_SUPPORTED = -2, OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    }
    public interface FeatureType { String SUBSCRIPTIONS = "subscriptions"; }
    public interface ProductType { String INAPP = "inapp", SUBS = "subs"; }

    private static final List<ProductDetails> catalog = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPaid;
    private static int lastToken;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /** For tests: puts a product on sale. */
    public static void addToCatalog(ProductDetails product) { catalog.add(product); }

    /** For tests: the next launched purchase is paid. */
    public static void payNextPurchase() { nextPaid = true; }

    /**
     * The context is ignored in this stub. Play Billing's client uses it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    /**
     * Always OK in this stub, for any feature and even before startConnection. Play Billing
     * answers SERVICE_DISCONNECTED while not connected.
     */
    public BillingResult isFeatureSupported(String feature) { return new BillingResult(BillingResponseCode.OK, ""); }

    public void startConnection(BillingClientStateListener l) {
        main.post(() -> {
            connected = true;
            l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    private BillingResult result(int code) {
        return connected ? new BillingResult(code, "") : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    private Purchase find(String token) {
        for (Purchase p : owned)
            if (connected && p.getPurchaseToken().equals(token)) return p;
        return null;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products)
            for (ProductDetails d : catalog)
                if (connected && d.getProductId().equals(p.id) && d.getProductType().equals(p.type)) found.add(d);
        BillingResult r = result(BillingResponseCode.OK);
        main.post(() -> l.onProductDetailsResponse(r, new QueryProductDetailsResult(found)));
    }

    /**
     * Returns nothing and shows no purchase screen in this stub. Play Billing's launchBillingFlow
     * returns a BillingResult and shows the store's purchase dialog over the activity.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails d = params.products.get(0).details;
        Purchase p = connected && nextPaid ? new Purchase(d.getProductId(), d.getProductType(), "token" + ++lastToken) : null;
        if (p != null) {
            nextPaid = false;
            owned.add(p);
        }
        BillingResult r = result(p != null ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        main.post(() -> listener.onPurchasesUpdated(r, p != null ? Collections.singletonList(p) : null));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase p : owned)
            if (connected && p.type.equals(params.type)) found.add(p);
        BillingResult r = result(BillingResponseCode.OK);
        main.post(() -> l.onQueryPurchasesResponse(r, found));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = find(params.token);
        owned.remove(p);
        BillingResult r = result(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> l.onConsumeResponse(r, params.token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = find(params.token);
        if (p != null) p.acknowledged = true;
        BillingResult r = result(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        // The store has no pending purchases, and its connection never drops.
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }
        public Builder enableAutoServiceReconnection() { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }
}
