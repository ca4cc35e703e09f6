/*
 * Bridges Google Play Billing to native code through JNI. Init builds a BillingClient and connects
 * it on a background task. requestProductInformation queries in-app and subscription details in
 * parallel, and handleResult merges them into parallel arrays; requestPurchase then launches the
 * billing flow on the main thread. Each purchase update is stored in _purchases, its JSON and
 * signature are posted to a verify server over OkHttp, and the returned token is reported;
 * consumeProduct and AcknowledgeProduct later find stored purchases by product id. Init must run
 * before any other call, because it sets the billing client, the activity and the HTTP client.
 */
package dorvivia.libs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dorvivia.BXActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BXGoogleIAP implements IBXPlugin
{
    public static String TAG = "com.dorvivia.app.BXGoogleIAP";
    /**
     * Holds the first instance ever constructed; requestPurchase and the consume callback reach
     * the plugin through it rather than through this.
     */
    protected static BXGoogleIAP _instance = null;

    /**
     * Connection state written only by setOnline from the billing setup callbacks and read back by
     * isAvailable.
     */
    protected boolean onLine = false;
    /**
     * Purchases seen since the last restore, filled by purchase updates and the subscription
     * restore query; consume and acknowledge search it by first product id, and a successful or
     * failed consume removes entries by token.
     */
    private ArrayList<Purchase> _purchases = new ArrayList<Purchase>();
    /**
     * Rebuilt on each product information request and cleared again once the in-app details
     * callback has run.
     */
    static List<QueryProductDetailsParams.Product> inAppProductList = new ArrayList<QueryProductDetailsParams.Product>();
    static List<QueryProductDetailsParams.Product> subscriptionProductList = new ArrayList<QueryProductDetailsParams.Product>();
    /**
     * Null until the in-app details query for the current request succeeds; the null check is how
     * the two query callbacks tell whether the other one has finished.
     */
    List<ProductDetails> productInfoIAPList;
    /**
     * Null until the subscription details query succeeds, and also while subscriptions are
     * unsupported; isSubscription treats null as "no subscriptions known".
     */
    List<ProductDetails> productInfoSubsList;
    private PurchasesUpdatedListener purchaseUpdateListener = null;
    private BillingClient billingClient = null;
    private static Activity _mainActivity;
    /**
     * Base URL of the verify server; getVerifyToken appends the validate path to it.
     */
    private String vURL;
    /**
     * Set once in Init; when false no subscription query is issued and the in-app callback alone
     * triggers handleResult.
     */
    private boolean allowSubscriptions;
    /**
     * Makes sure a failed subscription query reports failure at most once per request;
     * requestProductInformation resets it.
     */
    private boolean requestErrorFlag = false;

    protected boolean available = false;

    public BXGoogleIAP()
    {
        // Only the first construction sets _instance; later instances are never stored.
        if (_instance == null)
            _instance = this;
    }

    public static BXGoogleIAP getInstance()
    {
        return _instance;
    }

    public void Terminate()
    {
    }

    /**
     * Always returns false, so any caller treats activity results as not handled here.
     */
    static public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }


    /**
     * Always returns 0, and does not wait for the connection; the result arrives later through
     * OnConnectionResponse, after which isAvailable turns true on success.
     */
    public int Init(String vURL)
    {
        this.httpClient = new OkHttpClient();
        this.vURL = vURL;
        _mainActivity = BXActivity.mainActivityInstance;

        // On an OK result with a non-null list, each purchase is stored in _purchases and reported
        // on its own. Every other case reports one failure with empty strings; an OK result whose
        // list is null also falls through to that last branch.
        purchaseUpdateListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(
                    BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        _purchases.add(purchase);
                        handlePurchaseResponse(purchase, true, billingResult.getDebugMessage());
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    handlePurchaseResponse(null, false, billingResult.getDebugMessage());
                } else {
                    // Handle any other error codes.
                    handlePurchaseResponse(null, false, billingResult.getDebugMessage());
                }
            }
        };

        // Pending purchases are enabled for one-time products only, and auto reconnection is
        // turned on in addition to the manual reconnect in startConnection.
        billingClient = BillingClient.newBuilder(_mainActivity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                ).enableAutoServiceReconnection()
                .build();

        // Any response code other than FEATURE_NOT_SUPPORTED counts as support, so an error code
        // still allows subscription queries.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        allowSubscriptions = billingResult.getResponseCode() != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;

        startConnection();

        return 0;
    }


    /**
     * The connect call is issued from an AsyncTask background thread, and the listener callbacks
     * report the result to native code.
     */
    private void startConnection(){
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... objects) {

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // On success the flag is set before reporting, so native code receives
                        // true.
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            setOnline(true);
                            OnConnectionResponse(onLine, billingResult.getDebugMessage());
                        } else {
                            // On failure the report happens before setOnline(false), so the flag
                            // passed is the value onLine held before this result, and only then is
                            // it cleared.
                            OnConnectionResponse(onLine, billingResult.getDebugMessage());
                            setOnline(false);
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect reports false and starts a new connection attempt, so each
                        // disconnect adds another startConnection call until setup succeeds.
                        setOnline(false);
                        OnConnectionResponse(onLine, "disconnected");
                        startConnection();
                    }
                });

                return null;
            }
        }.execute();
    }

    /**
     * Builds a server token for a purchase and sends the result to the purchase or subscription
     * native callback. The network call blocks, so both branches run on an AsyncTask.
     */
    private void handlePurchaseResponse(Purchase purchase, boolean success, String debugMessage )
    {
            // A purchase is routed by its first product id. It only counts as a subscription once
            // subscription details have been loaded; before that it is reported as a one-time
            // purchase, as is a failure (no purchase).
            if (purchase == null || !isSubscription((purchase.getProducts().get(0)))) {
                // The purchase, flag and message travel through execute's varargs (the boolean is
                // boxed) and are unpacked by index in the same order. A null purchase skips
                // verification and reports empty id, JSON and token.
                new AsyncTask<Object, Void, Void>() {
                    @Override
                    protected Void doInBackground(Object... objects) {
                        Purchase purchase1 = (Purchase) objects[0];
                        boolean success1 = (boolean) objects[1];
                        String dbgMsg1 = (String) objects[2];

                        if (purchase1 != null) {
                            String serverToken = getVerifyToken(purchase1.getOriginalJson(), purchase1.getSignature());

                            OnRequestPurchaseResponse(success1, dbgMsg1, purchase1.getProducts().get(0), purchase1.getOriginalJson(), serverToken);
                        } else {
                            OnRequestPurchaseResponse(success1, dbgMsg1, "", "", "");
                        }
                        return null;
                    }
                }.execute(purchase, success, debugMessage);
            } else {
                // Same as the one-time path except for the native callback; this path is reached
                // only with a non-null purchase, so the else branch below does not run here.
                new AsyncTask<Object, Void, Void>() {
                    @Override
                    protected Void doInBackground(Object... objects) {
                        Purchase purchase1 = (Purchase) objects[0];
                        boolean success1 = (boolean) objects[1];
                        String dbgMsg1 = (String) objects[2];

                        if (purchase1 != null) {
                            String serverToken = getVerifyToken(purchase1.getOriginalJson(), purchase1.getSignature());

                            OnRequestSubscriptionResponse(success1, dbgMsg1, purchase1.getProducts().get(0), purchase1.getOriginalJson(), serverToken);
                        } else {
                            OnRequestSubscriptionResponse(success1, dbgMsg1, "", "", "");
                        }
                        return null;
                    }
                }.execute(purchase, success, debugMessage);
            }
    }

    protected void setOnline(boolean online) {
        this.onLine = online;
    }

    public boolean isAvailable() { return onLine; }

    /**
     * Starts one or two asynchronous detail queries; whichever successful callback finishes second
     * calls handleResult. Both lists are nulled first so a result from an earlier request cannot
     * make the other callback think this round is complete.
     */
    public void requestProductInformation(String[] IAPIds, String[] subIds)
    {
        this.requestErrorFlag = false;

        inAppProductList = new ArrayList<>();
        for (String productId : IAPIds) {
            QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
            builder.setProductId(productId);
            builder.setProductType(BillingClient.ProductType.INAPP);
            inAppProductList.add(builder.build());
        }

        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        paramsBuilder.setProductList(inAppProductList);

        this.productInfoIAPList = null;
        billingClient.queryProductDetailsAsync(
                paramsBuilder.build(),
                (billingResult, productDetailsResult) -> {
                    // A non-OK in-app result leaves productInfoIAPList null and reports nothing,
                    // so neither callback reaches handleResult for this request.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        this.productInfoIAPList = productDetailsResult.getProductDetailsList();
                        // handleResult fires here only if subscriptions already arrived or are
                        // never queried, e.g. allowSubscriptions false means one callback is
                        // enough.
                        if (this.productInfoSubsList != null || !allowSubscriptions) {
                            handleResult();
                        }
                    }
                    inAppProductList.clear();
                }
        );

        // Nulled even when subscriptions are unsupported, so handleResult sees no subscription
        // list.
        this.productInfoSubsList = null;
        if (allowSubscriptions) {
            subscriptionProductList = new ArrayList<>();
            for (String productId : subIds) {
                QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
                builder.setProductId(productId);
                builder.setProductType(BillingClient.ProductType.SUBS);
                subscriptionProductList.add(builder.build());
            }
            QueryProductDetailsParams.Builder paramsBuilder2 = QueryProductDetailsParams.newBuilder();
            paramsBuilder2.setProductList(subscriptionProductList);

            billingClient.queryProductDetailsAsync(
                    paramsBuilder2.build(),
                    (billingResult, productDetailsResult) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            this.productInfoSubsList = productDetailsResult.getProductDetailsList();
                            // Waits for in-app details; if they are still null, the in-app
                            // callback calls handleResult later instead.
                            if (this.productInfoIAPList != null) {
                                handleResult();
                            }
                        } else {
                            // The flag keeps repeated failures from sending more than one failure
                            // report with empty arrays.
                            if (!requestErrorFlag) {
                                requestErrorFlag = true;
                                OnRequestProductInformationResponse(false, billingResult.getDebugMessage(),
                                    new String[0], new String[0], new String[0], new String[0], new String[0], new int [0]);
                            }
                        }
                        subscriptionProductList.clear();
                    }
            );
        }
    }

    /**
     * Flattens both detail lists into six parallel arrays for native code; index i in every array
     * describes the same product. Products without usable price data are skipped in all arrays
     * together, so the arrays stay aligned. Must run only after productInfoIAPList is set, since
     * its size is read unguarded.
     */
    public void handleResult()
    {
        ArrayList<String> prodIds = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> desc = new ArrayList<>();
        ArrayList<String> loc = new ArrayList<>();
        ArrayList<String> currency = new ArrayList<>();
        ArrayList<Integer> mcost = new ArrayList<>();

        int nProds = this.productInfoIAPList.size();
        for(int i=0; i<nProds; i++) {
            ProductDetails item = this.productInfoIAPList.get(i);
            if (item == null) {
                Log.d(TAG, "Product " + (i + 1) + ": no details");
                continue;
            }

            // Only in-app entries that have one-time offer details are added; others are logged
            // and left out.
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = item.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                String msg = item.getTitle() + " - " + offerDetails.getFormattedPrice() + " " + item.getDescription();
                Log.d(TAG,"Product "+(i+1)+": "+msg);

                prodIds.add(item.getProductId());
                titles.add(item.getTitle());
                desc.add(item.getDescription());
                loc.add(getFormattedPrice(offerDetails.getFormattedPrice(), offerDetails.getPriceCurrencyCode()));
                currency.add(offerDetails.getPriceCurrencyCode());
                // Micros are millionths of a currency unit, e.g. a price of 1.99 arrives as
                // 1990000. The int cast holds amounts up to Integer.MAX_VALUE micros, about
                // 2147.48 units.
                mcost.add((int)offerDetails.getPriceAmountMicros());
            }
        }

        // Subscriptions are not queried when the device does not support them
        nProds = this.productInfoSubsList != null ? this.productInfoSubsList.size() : 0;
        for(int i=0; i<nProds; i++) {
            ProductDetails item = this.productInfoSubsList.get(i);
            if (item == null) {
                Log.d(TAG, "Product " + (i + 1) + ": no details");
                continue;
            }

            List<ProductDetails.SubscriptionOfferDetails> offers = item.getSubscriptionOfferDetails();
            if (offers != null && !offers.isEmpty()) {
                // Uses the first offer and the last pricing phase of that offer; phases are listed
                // in billing order, so any introductory phases come before the recurring price
                // that is reported.
                List<ProductDetails.PricingPhase> pricingPhases = offers.get(0).getPricingPhases().getPricingPhaseList();
                if (!pricingPhases.isEmpty()) {
                    ProductDetails.PricingPhase lastPricingPhase = pricingPhases.get(pricingPhases.size() - 1);

                    String msg = item.getTitle() + " - " + lastPricingPhase.getFormattedPrice() + " " + item.getDescription();
                    Log.d(TAG,"Product "+(i+1)+": "+msg);

                    prodIds.add(item.getProductId());
                    titles.add(item.getTitle());
                    desc.add(item.getDescription());
                    loc.add(getFormattedPrice(lastPricingPhase.getFormattedPrice(), lastPricingPhase.getPriceCurrencyCode()));
                    currency.add(lastPricingPhase.getPriceCurrencyCode());
                    mcost.add((int)lastPricingPhase.getPriceAmountMicros());
                }
            }
        }

        int[] mcostArr = new int[mcost.size()];
        for(int i = 0; i < mcost.size(); i++) {
            mcostArr[i] = mcost.get(i);
        }

        OnRequestProductInformationResponse(true, "",
                prodIds.toArray(new String[0]),
                titles.toArray(new String[0]),
                desc.toArray(new String[0]),
                loc.toArray(new String[0]),
                currency.toArray(new String[0]),
                mcostArr);
    }

    /**
     * Replaces the ISO currency code inside the store's formatted price with the symbol Java gives
     * for that currency in the English locale. Only the literal code text is replaced, so a price
     * already showing a symbol comes back unchanged; Currency.getInstance throws
     * IllegalArgumentException for a code it does not know.
     */
    private static String getFormattedPrice(String formattedPrice, String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        Locale locale = new Locale("en", "EN");
        String symbol = currency.getSymbol(locale);
        return formattedPrice.replace(currencyCode, symbol);
    }

    /**
     * Clears the purchase cache and queries both product types. The in-app result is discarded;
     * only the subscription result refills _purchases and is reported.
     */
    public void restoreTransactions()
    {
        _purchases.clear();

        QueryPurchasesParams qpParamsSubs = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        QueryPurchasesParams qpParamsIAPs = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(qpParamsIAPs, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            }
        });
        billingClient.queryPurchasesAsync(qpParamsSubs, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Every returned subscription purchase is cached for later consume or acknowledge
                // lookups, but only the first one in the list is verified and reported. An empty
                // list reports nothing.
                _purchases.addAll(list);
                if (list.size() > 0) {
                    Purchase purchase = list.get(0);

                    String signatureBase64 = purchase.getSignature();

                    ArrayList<String> skus = new ArrayList<String>();
                    ArrayList<String> originalJsons = new ArrayList<String>();
                    ArrayList<String> tokens = new ArrayList<String>();

                    skus.add(purchase.getSkus().get(0));
                    originalJsons.add(purchase.getOriginalJson());
                    tokens.add(getVerifyToken(originalJsons.get(0), signatureBase64));

                    OnRestoreTransactionsResponse(true, "",
                            skus.toArray(new String[0]),
                            originalJsons.toArray(new String[0]),
                            tokens.toArray(new String[0]));
                }
            }
        });
    }

    void loadPurchases() {
    }

    /**
     * Exact, case-sensitive id match against loaded subscription details; returns false before
     * subscriptions are loaded or when they are unsupported.
     */
    boolean isSubscription(String productName) {
        if (this.productInfoSubsList == null) {
            return false;
        }
        for(ProductDetails prod : this.productInfoSubsList) {
            if (prod.getProductId().compareTo(productName) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * In-app details are searched first, so an id present in both lists resolves to the in-app
     * product; returns null when neither list is loaded or the id is unknown.
     */
    ProductDetails getDetailFor(String productName) {
        if (this.productInfoIAPList != null) {
            for (ProductDetails prod : this.productInfoIAPList) {
                if (prod.getProductId().compareTo(productName) == 0) {
                    return prod;
                }
            }
        }

        if (this.productInfoSubsList != null) {
            for (ProductDetails prod : this.productInfoSubsList) {
                if (prod.getProductId().compareTo(productName) == 0) {
                    return prod;
                }
            }
        }
        return null;
    }

    /**
     * Subscriptions share the purchase path; doRequestPurchase tells them apart by the product
     * type of the details found.
     */
    public void requestSubscription(final String sku)
    {
        Log.i("BoxitPurchase", "Request Subscription "+sku);
        requestPurchase(sku);
    }

    /**
     * Returns without any callback when no details are loaded for the id, so a purchase requested
     * before product information arrives does nothing.
     */
    private void doRequestPurchase(String sku)
    {
        ProductDetails pd = getDetailFor(sku);
        Log.i("BoxitPurchase", "Do Request Subscription "+sku+" details is "+(pd!=null));
        if (pd == null)
            return;

        BillingFlowParams.ProductDetailsParams.Builder pdpBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pd);

        // Subscriptions need an offer token to launch the flow; the first offer is chosen, the
        // same one whose price handleResult reported.
        if (pd.getProductType().equals(BillingClient.ProductType.SUBS)) {
            List<ProductDetails.SubscriptionOfferDetails> offers = pd.getSubscriptionOfferDetails();
            if (offers != null) {
                ProductDetails.SubscriptionOfferDetails selectedOfferDetails = offers.get(0);
                pdpBuilder.setOfferToken(selectedOfferDetails.getOfferToken());
            }
        }

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParams = ImmutableList.of(pdpBuilder.build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).build();

        Log.i("BoxitPurchase", "Launch Flow "+pd.getTitle());
        // launchBillingFlow needs the UI thread; when this already runs there through
        // requestPurchase's main-looper post, runOnUiThread runs the block at once.
        _mainActivity.runOnUiThread(
            () -> {
                billingClient.launchBillingFlow(_mainActivity, billingFlowParams);
            }
        );

    }

    /**
     * Posts the work to the main looper, so the call returns at once and the flow starts later on
     * the main thread.
     */
    public void requestPurchase(final String sku)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                _instance.doRequestPurchase(sku);
            }
        });
    }

    /**
     * Matches on the first product id of each cached purchase and returns the earliest added
     * match, or null.
     */
    Purchase findPendingPurchase(String sku) {
        for(Purchase p : _purchases) {
            if (p.getSkus().get(0).compareTo(sku) == 0) {
                return p;
            }
        }
        return null;
    }

    /**
     * Exact match on purchase token; used by the consume callback to recover the product id.
     */
    Purchase findPendingPurchaseFromToken(String token) {
        for(Purchase p : _purchases) {
            if (p.getPurchaseToken().compareTo(token) == 0) {
                return p;
            }
        }
        return null;
    }

    /**
     * Removes every cached purchase with this token, not just the first; the iterator's remove
     * avoids ConcurrentModificationException while looping.
     */
    public void removePendingPurchase(String token) {
        Iterator<Purchase> it = _purchases.iterator();
        while (it.hasNext()) {
            if (it.next().getPurchaseToken().compareTo(token) == 0) {
                it.remove();
            }
        }
    }

    /**
     * Returns with no native callback if no cached purchase has this id, e.g. before any purchase
     * or restore has filled _purchases.
     */
    public void consumeProduct(final String sku)
    {
        Purchase purchase = findPendingPurchase(sku);
        if (purchase == null)
            return;

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The product id is looked up before the purchase is removed, since removal
                    // would make the lookup return null and report an empty id.
                    Purchase purchase = findPendingPurchaseFromToken(purchaseToken);
                    String prodId = (purchase != null) ? purchase.getSkus().get(0) : "";
                    removePendingPurchase(purchaseToken);
                    BXGoogleIAP._instance.OnConsumeProductResponse(true, "", prodId);
                } else {
                    // A failed consume also drops the cached purchase, so a retry by id finds
                    // nothing until a purchase update or restore adds it again.
                    Purchase purchase = findPendingPurchaseFromToken(purchaseToken);
                    String prodId = (purchase != null) ? purchase.getSkus().get(0) : "";
                    removePendingPurchase(purchaseToken);
                    BXGoogleIAP._instance.OnConsumeProductResponse(false, billingResult.getDebugMessage(), prodId);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    public void AcknowledgeProduct(final String sku)
    {
        Purchase purchase = findPendingPurchase(sku);
        if (purchase != null) {
            // Only completed purchases not yet acknowledged are sent; pending ones and already
            // acknowledged ones are skipped. The response listener ignores the result, and nothing
            // is reported to native code.
            boolean canAcknowledge = (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) && !purchase.isAcknowledged();
            if (canAcknowledge) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
            }
        }
    }


    /**
     * Static but assigned in Init, so doPostRequest needs Init to have run first.
     */
    public static OkHttpClient httpClient;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Blocking network call, so it must run off the main thread, as the AsyncTask callers do. Any
     * exception, or an empty response body, yields an empty token instead of an error.
     */
    public String getVerifyToken(String encodedJson, String signatureBase64)
    {
        // Body
        String escapedJson = encodedJson.replaceAll("\"", "\\\\\"");
        String body="{\"gc\":\"ms2\",\"signature\":\""+signatureBase64+"\"";
        body += ",\"data\":\""+escapedJson+"\"";

        body+= "}";

        // Request
        try {
            String resp = doPostRequest(this.vURL + "/v1/verify/validate", body);
            // A non-empty body must be JSON with a gtoken field; a missing field throws
            // JSONException, which is caught below and gives an empty token.
            if (resp.length() > 0) {
                JSONObject json = new JSONObject(resp);
                return json.getString("gtoken");
            } else
                return "";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Synchronous OkHttp call that returns the body text whatever the HTTP status is; the body is
     * closed after it has been read.
     */
    String doPostRequest(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        ResponseBody responseBody = httpClient.newCall(request).execute().body();
        String result = responseBody.string();
        responseBody.close();
        return result;
    }

    // Native methods
    public native void onConsumeProductResponse(boolean success, String message, String sku);
    public native void onRequestPurchaseResponse(boolean success, String message, String sku, String encodedJson, String receipt);
    public native void onRequestSubscriptionResponse(boolean success, String message, String sku, String encodedJson, String receipt);
    public native void onRequestProductInformationResponse(boolean success, String message,
                                                           String[] prodIds, String[] prodTitles, String[] prodDescriptions, String[] prodLocPrices, String[] prodCurrency, int[] prodCosts);
    public native void onConnectionResponse(boolean auth, String statusMessage);
    public native void onRestoreTransactionsResponse(boolean success, String statusMessage, String[] prodIds, String[] encodedJsons, String[] receipts);
    public native void onSubscriptionStatusOnHold(String sku, String purchaseToken);

    /**
     * Each protected wrapper forwards unchanged to its native counterpart, giving one overridable
     * point per callback.
     */
    protected void OnRequestProductInformationResponse(boolean success, String message,
                                           String[] prodIds, String[] prodTitles, String[] prodDescriptions, String[] prodLocPrices, String[] prodCurrency, int[] prodCosts) {
        onRequestProductInformationResponse(success, message, prodIds, prodTitles, prodDescriptions, prodLocPrices, prodCurrency, prodCosts);
    }

    protected void OnRequestPurchaseResponse(boolean success, String message, String prodId, String encodedJson, String receipt) {
        onRequestPurchaseResponse(success, message, prodId, encodedJson, receipt);
    }

    protected void OnRequestSubscriptionResponse(boolean success, String message, String prodId, String encodedJson, String receipt) {
        onRequestSubscriptionResponse(success, message, prodId, encodedJson, receipt);
    }

    protected void OnConsumeProductResponse(boolean success, String message, String sku) {
        onConsumeProductResponse(success, message, sku);
    }

    protected void OnConnectionResponse(boolean auth, String statusMessage) {
        onConnectionResponse(auth, statusMessage);
    }

    protected void OnRestoreTransactionsResponse(boolean success, String statusMessage, String[] prodIds, String[] encodedJsons, String[] receipts) {
        onRestoreTransactionsResponse(success, statusMessage, prodIds, encodedJsons, receipts);
    }

    /**
     * Nothing in this class calls this wrapper.
     */
    protected void OnSubscriptionStatusOnHold(String sku, String purchaseToken) {
        onSubscriptionStatusOnHold(sku, purchaseToken);
    }
}
