// Stand-in for the boxit ads SDK (BxAds), an ad service that is not rebuilt here. There is no ads
// server: each ad it "shows" closes at once through its Listener callback, and what the calls set is
// kept and answered.
package boxit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.galvenor.crossPromotion.BxCrossPromotionManager;

import java.util.Locale;

public class BxAds {
    public interface Listener {
        void adsServerRequestCompletedCallback(boolean isEnabled);
        void adOnLoadCloseCallback(boolean isRewarded);
        void adOnWinCloseCallback(boolean isRewarded);
        void adOnLoseCloseCallback(boolean isRewarded);
        void adOnExitCloseCallback(boolean isRewarded);
        void adOnGetCoinsCloseCallback(boolean isRewarded);
        void adOnRewardCloseCallback(boolean isRewarded);
    }

    private static Activity activity;
    private static Listener listener;
    private static boolean adsEnabled = true, premium, rated, consent = true, adShowed;
    private static int banner = -1, reward, rewardedMode;

    public static void OnCreate(Activity a, Listener l) {
        activity = a;
        listener = l;
        l.adsServerRequestCompletedCallback(false);
    }

    public static boolean IsMetal2Premium() {
        return false;
    }

    public static void SetPremiumMode() {
        premium = true;
    }

    private static boolean on() {
        return adsEnabled && !premium;
    }

    private static boolean show() {
        return on() && (adShowed = true);
    }

    public static void SetAdsEnabled(boolean on) {
        adsEnabled = on;
    }

    public static void SetAdsEnabledOnLaunch(boolean on) {
        adsEnabled = on;
    }

    public static void OnLoaded() {
        if (show()) listener.adOnLoadCloseCallback(false);
    }

    public static void OnWin(int level, int coins) {
        if (show()) listener.adOnWinCloseCallback(false);
    }

    public static void OnDie(int level, int deaths) {
        if (show()) listener.adOnLoseCloseCallback(false);
    }

    public static void OnApplicationExit() {
        if (show()) listener.adOnExitCloseCallback(false);
    }

    public static void setRewardedAdsEnabled(int mode) {
        rewardedMode = mode;
    }

    public static boolean IsRewardedAdAvailableToShow() {
        return rewardedMode != 0 && on();
    }

    public static boolean shouldShowRewardedAd() {
        return IsRewardedAdAvailableToShow();
    }

    public static void ShowRewardedAd(String adId) {
        if (rewardedMode != 0 && show()) listener.adOnRewardCloseCallback(true);
    }

    public static void SetAdReward(int r) {
        reward = r;
    }

    public static int GetAdReward() {
        return reward;
    }

    public static boolean IsAdRewardAvailable() {
        return reward > 0;
    }

    public static boolean wasAdShowed() {
        return adShowed;
    }

    public static boolean IsAdShowing() {
        return false; // every ad closes at once
    }

    public static void SetBannerPosition(int which) {
        banner = which;
    }

    // A banner shows once it has a position, while ads are on.
    public static boolean IsBannerShowing() {
        return banner >= 0 && on();
    }

    public static void HasRated() {
        rated = true;
    }

    public static int IsRateAvailable() {
        return rated ? 0 : 1;
    }

    public static void revokeConsent() {
        consent = false;
    }

    public static boolean isConsentAccepted() {
        return consent;
    }

    public static int GetServerVariable(String name, int def) {
        return def;
    }

    public static String GetStringProperty(String name, String def) {
        return def;
    }

    public static int GetIntProperty(String name, int def) {
        return def;
    }

    public static String GetCountry(String def) {
        String c = Locale.getDefault().getCountry();
        return c.isEmpty() ? def : c;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo n = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return n != null && n.isConnected();
    }

    public static void Share(String msg, String what, String link) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, msg + " " + link);
        activity.startActivity(Intent.createChooser(send, what));
    }

    public static void ShowRateRequest(String msg) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void SendFeedback() {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
    }

    public static String GetCrossPromotionAds() {
        return BxCrossPromotionManager.GetInstance().GetCrossPromotionAds();
    }

    public static void InitSdkNetworks() {}
    public static void OnCustomEvent() {}
    public static void OnMoreGames() {}
    public static void EnterInGame() {}
    public static void ExitInGame() {}
    public static void EnterLevelSelection() {}
    public static void ExitLevelSelection() {}
}
