/*
 * Exercises BXGoogleIAP through a subclass that records every callback, against the in-memory
 * BillingClient stub and a MockWebServer that answers purchase verification with a JSON "gtoken".
 * The billing stub posts its answers to the main looper, so results arrive only while the test
 * idles that looper, which Rec.await does. The stub's catalog and owned purchases are static and
 * outlive each test, so each test gives its products a prefix of its own, such as "pi.", "rp." or
 * "sr.". setUp needs the shared instance connected before any test body runs, because a query made
 * before the connection answer fails.
 */
package dorvivia.libs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

import dorvivia.BXActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BXGoogleIAPTest {
    /**
     * Each callback becomes one array: its kind, then its arguments. The message is dropped,
     * except for consume. A CopyOnWriteArrayList lets await remove an entry while iterating over
     * it, where an ArrayList would throw ConcurrentModificationException.
     */
    static class Rec extends BXGoogleIAP {
        final List<Object[]> got = new CopyOnWriteArrayList<>();

        void rec(Object... o) { got.add(o); }

        @Override protected void OnConnectionResponse(boolean ok, String m) { rec("conn", ok); }
        @Override protected void OnRequestProductInformationResponse(boolean ok, String m, String[] ids, String[] t, String[] d, String[] p, String[] c, int[] cost) { rec("info", ok, ids, t, d, p, c, cost); }
        @Override protected void OnRequestPurchaseResponse(boolean ok, String m, String id, String json, String r) { rec("buy", ok, id, json, r); }
        @Override protected void OnRequestSubscriptionResponse(boolean ok, String m, String id, String json, String r) { rec("sub", ok, id, json, r); }
        @Override protected void OnConsumeProductResponse(boolean ok, String m, String id) { rec("consume", ok, m, id); }
        @Override protected void OnRestoreTransactionsResponse(boolean ok, String m, String[] ids, String[] j, String[] r) { rec("restore", ok, ids, j, r); }

        /** Idles the main looper until a result of this kind has come (at most 5 s), and takes it. */
        Object[] await(String kind) throws InterruptedException {
            // Polls every 10 ms for up to 5 s. Each idle runs the billing answers posted so far,
            // and that is what makes callbacks arrive.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Object[] o : got)
                    if (o[0].equals(kind)) {
                        // Taking the entry out means a later await of the same kind only sees a
                        // newer result. It also lets tests check got.isEmpty() for callbacks they
                        // did not expect.
                        got.remove(o);
                        return o;
                    }
            }
            // On timeout the caller gets null, so callers that index the result, such as load,
            // fail with a NullPointerException rather than an assertion message.
            return null;
        }
    }

    /** The shared instance (BXGoogleIAP._instance) is the first ever made: this one, for all tests. */
    static final Rec IAP = new Rec();

    /**
     * JUnit makes a new test object for each test, so each test has its own server, started in
     * setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Fails if some earlier object, rather than IAP, became the instance that getInstance
        // returns. The extra Rec made in the first test must not change it.
        assertSame(IAP, BXGoogleIAP.getInstance());
        Robolectric.buildActivity(BXActivity.class).setup();
        server.start();
        IAP.got.clear();
        // Each test's server has a new port, so the shared instance is re-initialised with that
        // base URL every time.
        IAP.Init(url());
        assertArrayEquals(new Object[]{"conn", true}, IAP.await("conn"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url() {
        // server.url("") ends in "/", which is dropped here. getVerifyToken then requests exactly
        // "/v1/verify/validate", as the last test checks.
        String u = server.url("").toString();
        return u.substring(0, u.length() - 1);
    }

    static String[] s(String... a) {
        return a;
    }

    /**
     * Loads details for one in-app id and one subscription id, and insists the query succeeds. Ids
     * missing from the catalog are allowed.
     */
    private static void load(String iap, String sub) throws InterruptedException {
        IAP.requestProductInformation(s(iap), s(sub));
        assertEquals(true, IAP.await("info")[1]);
    }

    /**
     * Queues the verification answer, marks the next launched purchase as paid, then waits. "buy"
     * is the kind for an in-app product and "sub" for a subscription. The gtoken comes back as the
     * callback's last element.
     */
    private Object[] pay(String kind, String id, String gtoken) throws InterruptedException {
        server.enqueue(new MockResponse().setBody("{\"gtoken\":\"" + gtoken + "\"}"));
        BillingClient.payNextPurchase();
        IAP.requestPurchase(id);
        return IAP.await(kind);
    }

    @Test
    public void initConnectsAndAQueryBeforeThatFailsOnce() throws Exception {
        // A second Rec, with its connection answer not yet run. Two queries are made before it
        // connects, and exactly one failed info callback with empty arrays must come of them,
        // since got is empty afterwards.
        Rec r = new Rec();
        r.Init(url());
        assertFalse(r.isAvailable());
        r.requestProductInformation(s("x"), s("y"));
        r.requestProductInformation(s("x"), s("y"));
        assertArrayEquals(new Object[]{"conn", true}, r.await("conn"));
        assertTrue(r.isAvailable());
        String[] none = s();
        assertArrayEquals(new Object[]{"info", false, none, none, none, none, none, new int[0]}, r.await("info"));
        assertTrue(r.got.isEmpty());
    }

    @Test
    public void requestProductInformation() throws Exception {
        // The expected prices show currency codes replaced by symbols ("1.99 EUR" becomes "1.99
        // €", "GBP0.99" becomes "£0.99"). For a subscription, the last pricing phase is used:
        // "Free" then "USD 4.99" gives "$ 4.99" and 4990000.
        BillingClient.addToCatalog(new ProductDetails("pi.a", "A", "dA", "1.99 EUR", "EUR", 1990000));
        BillingClient.addToCatalog(new ProductDetails("pi.b", "B", "dB", "GBP0.99", "GBP", 990000));
        BillingClient.addToCatalog(new ProductDetails("pi.s", "S", "dS", new SubscriptionOfferDetails("o1",
                new PricingPhase("Free", "USD", 0), new PricingPhase("USD 4.99", "USD", 4990000))));
        // pi.none is not in the catalog and is left out. The other ids keep their order, with
        // in-app ids first, then subscriptions.
        IAP.requestProductInformation(s("pi.a", "pi.none", "pi.b"), s("pi.s"));
        assertArrayEquals(new Object[]{"info", true, s("pi.a", "pi.b", "pi.s"), s("A", "B", "S"),
                s("dA", "dB", "dS"), s("1.99 €", "£0.99", "$ 4.99"), s("EUR", "GBP", "USD"),
                new int[]{1990000, 990000, 4990000}}, IAP.await("info"));
        assertTrue(IAP.got.isEmpty());
    }

    @Test
    public void requestPurchase() throws Exception {
        BillingClient.addToCatalog(new ProductDetails("rp.a", "A", "dA", "$1", "USD", 1000000));
        load("rp.a", "rp.s");
        // Not marked paid, so the stub answers USER_CANCELED and the callback is a failure with
        // empty strings.
        IAP.requestPurchase("rp.a");
        assertArrayEquals(new Object[]{"buy", false, "", "", ""}, IAP.await("buy"));
        // No details, nothing launched: the paid purchase is the next one, rp.a.
        IAP.requestPurchase("rp.none");
        Object[] got = pay("buy", "rp.a", "G1");
        // The JSON reported is the original JSON of the purchase IAP now holds for rp.a.
        assertArrayEquals(new Object[]{"buy", true, "rp.a", IAP.findPendingPurchase("rp.a").getOriginalJson(), "G1"}, got);
    }

    @Test
    public void subscriptionPurchaseAndRestore() throws Exception {
        BillingClient.addToCatalog(new ProductDetails("sr.s", "S", "dS", new SubscriptionOfferDetails("o1",
                new PricingPhase("$2", "USD", 2000000))));
        load("sr.none", "sr.s");
        Object[] got = pay("sub", "sr.s", "G2");
        String json = IAP.findPendingPurchase("sr.s").getOriginalJson();
        assertArrayEquals(new Object[]{"sub", true, "sr.s", json, "G2"}, got);
        // Restoring verifies again, so a fresh gtoken, G3, is queued and is reported for sr.s.
        server.enqueue(new MockResponse().setBody("{\"gtoken\":\"G3\"}"));
        IAP.restoreTransactions();
        assertArrayEquals(new Object[]{"restore", true, s("sr.s"), s(json), s("G3")}, IAP.await("restore"));
    }

    @Test
    public void consumeProduct() throws Exception {
        BillingClient.addToCatalog(new ProductDetails("cp.a", "A", "dA", "$1", "USD", 1000000));
        load("cp.a", "cp.s");
        // An empty gtoken still counts as a successful purchase.
        assertEquals(true, pay("buy", "cp.a", "")[1]);
        IAP.consumeProduct("cp.a");
        // The consume callback carries an empty message and the product id. The purchase is then
        // no longer pending.
        assertArrayEquals(new Object[]{"consume", true, "", "cp.a"}, IAP.await("consume"));
        assertNull(IAP.findPendingPurchase("cp.a"));
        // Consuming an id with no pending purchase gives no callback at all, which got.isEmpty()
        // after idling proves.
        IAP.consumeProduct("cp.a");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IAP.got.isEmpty());
    }

    @Test
    public void acknowledgeProductOnce() throws Exception {
        BillingClient.addToCatalog(new ProductDetails("ak.a", "A", "dA", "$1", "USD", 1000000));
        load("ak.a", "ak.s");
        assertEquals(true, pay("buy", "ak.a", "")[1]);
        // The purchase's AsyncTask has posted its end once the next one runs.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The 5 s bound keeps a stuck executor from hanging the run.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(IAP.findPendingPurchase("ak.a").isAcknowledged());
        // The stub sets the flag within the call, so it can be read at once, without idling.
        IAP.AcknowledgeProduct("ak.a");
        assertTrue(IAP.findPendingPurchase("ak.a").isAcknowledged());
        shadowOf(Looper.getMainLooper()).idle();
        IAP.AcknowledgeProduct("ak.a");
        // The second call queues nothing on the main looper, so a purchase that is already
        // acknowledged is not sent again.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void getVerifyToken() throws Exception {
        // Three answers in order: a valid token, an empty body and a body that is not JSON. The
        // last two must each give "".
        server.enqueue(new MockResponse().setBody("{\"gtoken\":\"T\"}"));
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setBody("not json"));
        assertEquals("T", IAP.getVerifyToken("{\"a\":\"b\"}", "SIG"));
        RecordedRequest req = server.takeRequest();
        // The request body must be JSON with "gc" set to "ms2", plus the signature and the
        // purchase data exactly as passed.
        assertEquals("/v1/verify/validate", req.getPath());
        JSONObject body = new JSONObject(req.getBody().readUtf8());
        assertEquals("ms2", body.getString("gc"));
        assertEquals("SIG", body.getString("signature"));
        assertEquals("{\"a\":\"b\"}", body.getString("data"));
        assertEquals("", IAP.getVerifyToken("{}", ""));
        assertEquals("", IAP.getVerifyToken("{}", ""));
    }
}
