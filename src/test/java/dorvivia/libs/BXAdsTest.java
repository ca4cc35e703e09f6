/*
 * Exercises BXAds through one shared subclass that records every close and server callback as a
 * string. Before each test it builds a fresh BXActivity, resets the completed and closed flags and
 * calls Init again. It then waits for the server callback, which is taken off the list. The tests
 * check which game events close an ad, rewarded ads, the rate, share and feedback intents,
 * consent, country, network, the cross-promotion string and the request thread.
 */
package dorvivia.libs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.galvenor.crossPromotion.BxCrossPromotionManager;
import dorvivia.BXActivity;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BXAdsTest {
    // Receives the native callbacks; BXAds._instance is the first one made, so one per JVM.
    static class Ads extends BXAds {
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * A new latch each test, because each Init run is waited on for its own server report.
         */
        CountDownLatch served;
        @Override public void onAdsServerRequestCompletedCallback(boolean b) { calls.add("server " + b); served.countDown(); }
        @Override public void onAdOnLoadCloseCallback(boolean b) { calls.add("load " + b); }
        @Override public void onAdOnWinCloseCallback(boolean b) { calls.add("win " + b); }
        @Override public void onAdOnLoseCloseCallback(boolean b) { calls.add("lose " + b); }
        @Override public void onAdOnExitCloseCallback(boolean b) { calls.add("exit " + b); }
        @Override public void onAdOnGetCoinsCloseCallback(boolean b) { calls.add("coins " + b); }
        @Override public void onAdOnRewardCloseCallback(boolean b) { calls.add("reward " + b); }
    }

    /**
     * Static and created only once, so every test talks to the same instance.
     */
    static Ads ads;
    Activity act;
    String server;

    @Before
    public void init() throws Exception {
        if (ads == null) ads = new Ads();
        act = Robolectric.buildActivity(BXActivity.class).setup().get();
        ads.calls.clear();
        ads.served = new CountDownLatch(1);
        // Without these resets, flags left by the previous test would let the completed and closed
        // checks pass with no new event.
        ads.resetServerRequestCompleted();
        ads.resetAdClosed();
        BXAds.Init();
        assertTrue(ads.served.await(10, TimeUnit.SECONDS));
        // Taking the server callback off the list lets every test compare calls from empty; it is
        // kept for the first test.
        server = ads.calls.remove(0);
    }

    /**
     * Reads and clears the closed flag, so each check sees only the event just made.
     */
    boolean closed() {
        boolean c = ads.isAdClosed();
        ads.resetAdClosed();
        return c;
    }

    @Test
    public void initReportsServerRequestCompleted() {
        assertTrue(ads.isServerRequestCompleted());
        assertEquals("server false", server);
    }

    @Test
    public void gameEventsShowAdsThatClose() {
        ads.SetAdsEnabled(true);
        // With ads on, each game event closes an ad and reports false.
        // adOnGetCoinsCloseCallback(true) is recorded as coins true but leaves the closed flag
        // unset.
        ads.OnLoaded(true);
        assertTrue(closed());
        assertFalse(ads.isAdClosed());
        ads.OnWin(3, 40);
        assertTrue(closed());
        ads.OnLose(3, 2);
        assertTrue(closed());
        ads.OnExit();
        assertTrue(closed());
        ads.adOnGetCoinsCloseCallback(true);
        assertFalse(ads.isAdClosed());
        // With ads off, OnWin and OnLoaded add no call and set no flag, as the final list
        // confirms.
        ads.SetAdsEnabled(false);
        ads.OnWin(4, 10);
        ads.OnLoaded(false);
        assertFalse(ads.isAdClosed());
        assertEquals(List.of("load false", "win false", "lose false", "exit false", "coins true"), ads.calls);
    }

    @Test
    public void rewardedAd() {
        ads.SetAdsEnabled(true);
        // With rewarded ads at 0, the ad is not offered and ShowRewardedAd records nothing; at 1
        // it shows and closes with reward true.
        ads.setRewardedAdsEnabled(0);
        assertFalse(ads.IsRewardedAdAvailableToShow());
        ads.ShowRewardedAd("r");
        ads.setRewardedAdsEnabled(1);
        assertTrue(ads.IsRewardedAdAvailableToShow());
        ads.ShowRewardedAd("r");
        assertTrue(ads.isAdClosed());
        assertEquals(List.of("reward true"), ads.calls);
        ads.SetAdReward(25);
        assertEquals(25, ads.GetAdReward());
        assertTrue(ads.IsAdRewardAvailable());
        // A reward of 0 counts as no reward available.
        ads.SetAdReward(0);
        assertFalse(ads.IsAdRewardAvailable());
    }

    @Test
    public void rateShareAndFeedback() {
        assertTrue(ads.IsRateAvailable());
        ads.OnRate("Rate us");
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.garnonia.metal3", i.getDataString());
        ads.HasRated();
        assertFalse(ads.IsRateAvailable());
        ads.OnShare("Play", "Share", "link");
        i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the first and third arguments joined by a space: "Play" and "link"
        // give "Play link".
        assertEquals("Play link", send.getStringExtra(Intent.EXTRA_TEXT));
        ads.SendFeedback();
        i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto", i.getData().getScheme());
    }

    @Test
    public void consentCountryAndNetwork() {
        assertTrue(ads.isConsentAccepted());
        ads.revokeConsent();
        assertFalse(ads.isConsentAccepted());
        Locale.setDefault(new Locale("es", "ES"));
        assertEquals("ES", ads.getCountry());
        Locale.setDefault(new Locale("es"));
        // A locale with no country gives the literal not_setted.
        assertEquals("not_setted", ads.getCountry());
        assertTrue(ads.isNetworkAvailable());
        // Clearing the shadow's active network makes isNetworkAvailable false.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ads.isNetworkAvailable());
    }

    @Test
    public void crossPromotionAds() {
        assertEquals("", ads.GetCrossPromotionAds());
        BxCrossPromotionManager m = BxCrossPromotionManager.GetInstance();
        m.AddCrossPromotionAd("u1", "i1");
        // Entries with an empty URL or a null image are skipped, so four adds give a count of 2
        // followed by each url#image# pair.
        m.AddCrossPromotionAd("", "i3");
        m.AddCrossPromotionAd("u4", null);
        m.AddCrossPromotionAd("u2", "i2");
        assertEquals("2#u1#i1#u2#i2#", ads.GetCrossPromotionAds());
    }

    @Test
    public void requestReachesLocalServer() throws Exception {
        try (MockWebServer web = new MockWebServer()) {
            web.enqueue(new MockResponse().setBody("dropped"));
            ads.request(web.url("/ads?v=1").toString());
            // The request line shows the path and query reached the server unchanged; the test
            // then waits for the named request thread to end.
            assertEquals("GET /ads?v=1 HTTP/1.1", web.takeRequest(10, TimeUnit.SECONDS).getRequestLine());
            assertTrue(BXHTTPTest.threadEnds("BXAds-RequestThread"));
        }
    }
}
