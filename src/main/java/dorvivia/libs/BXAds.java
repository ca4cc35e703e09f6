/*
 * Wraps the static BxAds ad SDK for native game code: the game calls the instance methods here,
 * and the SDK reports back through the BxAds.Listener overrides, which forward to native
 * callbacks. Init starts the SDK on a background thread and registers the first constructed BXAds
 * as its listener, so an instance must exist before that thread runs. Most wrappers call
 * changeToPremiumMode before forwarding, so a premium state the SDK reports is applied before each
 * ad call. The listener overrides also raise the static serverRequestCompleted and adClosed flags,
 * which the game can poll and reset.
 */
package dorvivia.libs;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import boxit.BxAds;

import dorvivia.BXActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

public class BXAds implements IBXPlugin, BxAds.Listener {
    /**
     * Set only by the first constructor call; later instances leave it pointing at the first one,
     * and this is the listener Init hands to the SDK.
     */
    protected static BXAds _instance = null;
    static private Activity _mainActivity = null;

    public BXAds() {
        if (_instance == null)
            _instance = this;
    }

    //Native signature
    public native void onAdOnLoadCloseCallback(boolean isRewarded);
    public native void onAdOnWinCloseCallback(boolean isRewarded);
    public native void onAdOnLoseCloseCallback(boolean isRewarded);
    public native void onAdOnExitCloseCallback(boolean isRewarded);
    public native void onAdOnGetCoinsCloseCallback(boolean isRewarded);
    public native void onAdOnRewardCloseCallback(boolean isRewarded);
    /**
     * Implemented in native code; each is called from the matching BxAds.Listener override below,
     * after that override has updated its flag.
     */
    public native void onAdsServerRequestCompletedCallback(boolean isServerEnabled);

    static public void Init() {
        Log.v("BxAds", "Init Java");
        // Read here rather than in the constructor, so BXActivity.mainActivityInstance must
        // already be set when Init is called.
        _mainActivity = BXActivity.mainActivityInstance;
        // onLooperPrepared runs on the new thread once its looper exists, so posting from there
        // makes BxAds.OnCreate and the first premium check run off the caller's thread; Init
        // itself returns as soon as the thread is started.
        HandlerThread bxAdsStart = new HandlerThread("BXAds-InitThread",Process.THREAD_PRIORITY_BACKGROUND) {
            Handler handler;
            @Override
            protected void onLooperPrepared() {
                handler = new Handler(getLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // _instance is read when this runnable runs on the background thread, not
                        // when Init was called, so a BXAds must have been constructed by then.
                        BxAds.OnCreate(_mainActivity,_instance);
                        changeToPremiumMode();
                    }
                });
            }
        };
        bxAdsStart.start();
    }

    public void InitSdkNetworks() {
        changeToPremiumMode();
        BxAds.InitSdkNetworks();
    }

    public void OnLoaded(boolean shouldShowAd) {
        // The launch flag is passed to the SDK before BxAds.OnLoaded is called; keep that order if
        // these calls are moved.
        BxAds.SetAdsEnabledOnLaunch(shouldShowAd);
        changeToPremiumMode();
        BxAds.OnLoaded();
    }

    public void OnWin(int level, int coins) {
        changeToPremiumMode();
        BxAds.OnWin(level,coins);
    }

    public void OnLose(int level, int deaths) {
        changeToPremiumMode();
        // The game's lose event is forwarded as the SDK's OnDie, with the deaths count as its
        // second argument.
        BxAds.OnDie(level,deaths);
    }

    public void OnCustomEvent() {
        changeToPremiumMode();
        BxAds.OnCustomEvent();
    }

    public void OnMoreGames() {
        changeToPremiumMode();
        BxAds.OnMoreGames();
    }

    public int GetServerVariable(String name,int defaultVal) {
        changeToPremiumMode();
        return BxAds.GetServerVariable(name,defaultVal);
    }

    public String GetStringProperty(String name,String defaultVal) {
        changeToPremiumMode();
        return BxAds.GetStringProperty(name,defaultVal);
    }

    public int GetIntProperty(String name,int defaultVal) {
        changeToPremiumMode();
        return BxAds.GetIntProperty(name,defaultVal);
    }

    public void SetAdsEnabled(boolean shouldShowAd) {
        changeToPremiumMode();
        BxAds.SetAdsEnabled(shouldShowAd);
    }

    public void EnterInGame() {
        changeToPremiumMode();
        BxAds.EnterInGame();
    }

    public void ExitInGame() {
        changeToPremiumMode();
        BxAds.ExitInGame();
    }

    public void EnterLevelSelection() {
        changeToPremiumMode();
        BxAds.EnterLevelSelection();
    }

    public void ExitLevelSelection() {
        changeToPremiumMode();
        BxAds.ExitLevelSelection();
    }

    public void SetBannerPosition(int which) {
        changeToPremiumMode();
        BxAds.SetBannerPosition(which);
    }

    public void OnExit() {
        changeToPremiumMode();
        BxAds.OnApplicationExit();
    }

    public boolean IsBannerShowing() {
        changeToPremiumMode();
        return BxAds.IsBannerShowing();
    }

    public boolean IsAdShowing() {
        changeToPremiumMode();
        return BxAds.IsAdShowing();
    }

    public boolean wasAdShowed() {
        changeToPremiumMode();
        return BxAds.wasAdShowed();
    }

    public boolean isNetworkAvailable() {
        changeToPremiumMode();
        return BxAds.isNetworkAvailable();
    }

    /**
     * Static, so shared by all BXAds instances; the listener overrides set them to true and only
     * resetServerRequestCompleted and resetAdClosed clear them, so a true value stays until the
     * game resets it.
     */
    private static boolean serverRequestCompleted = false;
    private static boolean adClosed = false;

    public void OnShare(String msg,String what,String link) {
        changeToPremiumMode();
        BxAds.Share(msg, what, link);
    }

    public void OnRate(String ratingMessage) {
        changeToPremiumMode();
        BxAds.ShowRateRequest(ratingMessage);
    }

    public boolean IsRewardedAdAvailableToShow() {
        changeToPremiumMode();
        return BxAds.IsRewardedAdAvailableToShow();
    }

    public void ShowRewardedAd(String adId) {
        changeToPremiumMode();
        BxAds.ShowRewardedAd(adId);
    }

    public void SetAdReward(int reward) {
        changeToPremiumMode();
        BxAds.SetAdReward(reward);
    }

    public int GetAdReward() {
        changeToPremiumMode();
        return BxAds.GetAdReward();
    }

    public boolean IsAdRewardAvailable() {
        changeToPremiumMode();
        return BxAds.IsAdRewardAvailable();
    }

    public void HasRated() {
        changeToPremiumMode();
        BxAds.HasRated();
    }

    public boolean IsRateAvailable() {
        // The SDK returns an int here; only 1 counts as available, and any other value gives
        // false.
        return BxAds.IsRateAvailable() == 1;
    }

    public void SendFeedback() {
        BxAds.SendFeedback();
    }

    public void setRewardedAdsEnabled(int mode) {
        changeToPremiumMode();
        BxAds.setRewardedAdsEnabled(mode);
    }

    public String getCountry() {
        return BxAds.GetCountry("not_setted");
    }

    public String GetCrossPromotionAds() {
        changeToPremiumMode();
        return BxAds.GetCrossPromotionAds();
    }

    public boolean shouldShowRewardedAd() {
        changeToPremiumMode();
        return BxAds.shouldShowRewardedAd();
    }

    public void print(String message) {
        Log.v("BxAds", message);
    }

    public void resetServerRequestCompleted() {
        serverRequestCompleted = false;
    }

    public void resetAdClosed() {
        adClosed = false;
    }

    public boolean isServerRequestCompleted() {
        return serverRequestCompleted;
    }

    public boolean isAdClosed() {
        return adClosed;
    }
    private boolean pauseRequest = false;

    /**
     * Reads and clears the flag in one call, so a pending pause is reported as true to a single
     * caller and as false afterwards.
     */
    public boolean PauseRequested() {
        if (pauseRequest) {
            pauseRequest = false;
            return true;
        } else
            return false;
    }

    public void revokeConsent() {
        BxAds.revokeConsent();
    }

    public boolean isConsentAccepted() {
        return BxAds.isConsentAccepted();
    }


    @Override
    public void adsServerRequestCompletedCallback(boolean isEnabled) {
        // The flag is set before the native callback so that native code polling
        // isServerRequestCompleted from inside the callback already sees true.
        serverRequestCompleted = true;
        onAdsServerRequestCompletedCallback(isEnabled);
    }

    @Override
    public void adOnLoadCloseCallback(boolean isRewarded) {
        adClosed = true;
        onAdOnLoadCloseCallback(isRewarded);
    }

    @Override
    public void adOnWinCloseCallback(boolean isRewarded) {
        adClosed = true;
        onAdOnWinCloseCallback(isRewarded);
    }

    @Override
    public void adOnLoseCloseCallback(boolean isRewarded) {
        adClosed = true;
        onAdOnLoseCloseCallback(isRewarded);
    }

    @Override
    public void adOnExitCloseCallback(boolean isRewarded) {
        adClosed = true;
        onAdOnExitCloseCallback(isRewarded);
    }

    @Override
    public void adOnGetCoinsCloseCallback(boolean isRewarded) {
        onAdOnGetCoinsCloseCallback(isRewarded);
    }

    @Override
    public void adOnRewardCloseCallback(boolean isRewarded) {
        adClosed = true;
        onAdOnRewardCloseCallback(isRewarded);
    }

    /**
     * Runs before most wrappers; when the SDK reports IsMetal2Premium it switches the SDK into
     * premium mode, otherwise it does nothing.
     */
    private static void changeToPremiumMode() {
        if (BxAds.IsMetal2Premium()) {
            BxAds.SetPremiumMode();
        }
    }

    /**
     * Each call starts a new background thread, which quits once the request ends, and returns at
     * once. All network and read errors are caught inside the thread, so the declared IOException
     * is never thrown from here.
     */
    public void request(String url) throws IOException {
        // Same thread pattern as Init: the runnable is posted from onLooperPrepared, so the
        // blocking HTTP read runs on the new thread and not on the caller's.
        HandlerThread requestThread = new HandlerThread("BXAds-RequestThread",Process.THREAD_PRIORITY_BACKGROUND) {
            Handler handler;
            @Override
            protected void onLooperPrepared() {
                handler = new Handler(getLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection request = null;
                        try {
                            URL obj = new URL(url);
                            request = (HttpURLConnection) obj.openConnection();
                            InputStream in = request.getInputStream();
                            BufferedInputStream bis = new BufferedInputStream(in);
                            int result = bis.read();
                            // Fixed 10000-byte buffer: a body longer than that makes put throw
                            // BufferOverflowException, which the catch below absorbs, ending the
                            // read.
                            ByteBuffer buf = ByteBuffer.allocate(10000);

                            while (result != -1) {
                                buf.put((byte) result);
                                result = bis.read();
                            }
                            String str = "";
                            for (int i = 0; i < buf.position(); ++i) {
                                str += (char) buf.get(i);
                            }
                            bis.close();

                        } catch (Exception e) {
                            // request failures are ignored
                        } finally {
                            // disconnect runs in finally so the connection is released whether the
                            // read finished or threw.
                            if (request != null)
                                request.disconnect();
                            // quit stops this thread's looper so the thread ends after its single
                            // request; without it every call would leave a thread waiting for more
                            // work.
                            quit();
                        }
                    }
                });
            }
        };
        requestThread.start();
    }

}
