/*
 * Drives each plugin the way the native game does, inside a Robolectric test. It starts BXActivity
 * so the plugins have an app to reach, then calls Init and one job on each plugin in turn. The
 * plugins are anonymous subclasses whose callback overrides print through say, and four of them
 * count down a shared latch. The test waits on that latch while idling the main looper. It then
 * shuts the local web server down and makes the calls that need no answer.
 */
package dorvivia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import dorvivia.libs.BXAds;
import dorvivia.libs.BXFirebase;
import dorvivia.libs.BXGPG;
import dorvivia.libs.BXGoogleIAP;
import dorvivia.libs.BXHTTP;
import dorvivia.libs.BXLanguage;
import dorvivia.libs.BXNotificationsServices;
import dorvivia.libs.FileSystem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the native game's part, which can't be had here: starts BXActivity, creates each plugin as
 * the game does, calls Init and one job of each, and prints what comes back. The native callbacks
 * that these calls reach are overridden to print. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	/**
	 * One count for each awaited callback: the ads server request, the billing connection, the
	 * HTTP request finishing and the remote config fetch. await stops early once all four have
	 * arrived.
	 */
	private final CountDownLatch pending = new CountDownLatch(4);

	private static void say(String line)
	{
		System.out.println("[example] " + line);
	}

	/** Lets posted work and background threads answer, for at most five seconds. */
	private void await() throws InterruptedException
	{
		// Each pass runs whatever was posted to the paused main looper, then gives background
		// threads up to 50 ms. Without the idle call, callbacks posted to the main thread would
		// not run and the loop would wait the full five seconds.
		long deadline = System.currentTimeMillis() + 5000;
		while (pending.getCount() > 0 && System.currentTimeMillis() < deadline)
		{
			shadowOf(Looper.getMainLooper()).idle();
			pending.await(50, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void start() throws Exception
	{
		// setup drives the activity through onCreate, which sets mainActivityInstance, so this
		// comes before any plugin is created.
		BXActivity activity = Robolectric.buildActivity(BXActivity.class).setup().get();
		say("BXActivity started: " + (BXActivity.mainActivityInstance == activity));

		BXLanguage.Init();
		say("BXLanguage: language " + BXLanguage.getDefaultLanguage() + ", unknown_error = "
				+ BXLanguage.getStringLanguage("unknown_error", "?"));

		FileSystem.SaveFile("example.txt", "saved by the example");
		say("FileSystem: read back \"" + FileSystem.ReadFile("example.txt") + "\"");

		BXAds ads = new BXAds()
		{
			@Override public void onAdsServerRequestCompletedCallback(boolean isServerEnabled) { say("BXAds: server request completed, enabled " + isServerEnabled); pending.countDown(); }
			@Override public void onAdOnWinCloseCallback(boolean isRewarded) { say("BXAds: win ad closed, rewarded " + isRewarded); }
		};
		BXAds.Init();
		ads.SetAdsEnabled(true);

		// The server is started before its URLs go to the billing Init and the HTTP request, and
		// it is shut down only after await, so those requests have their chance to finish.
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setBody("hello from the local server"));
		server.start();

		BXGoogleIAP iap = new BXGoogleIAP()
		{
			@Override protected void OnConnectionResponse(boolean auth, String statusMessage) { say("BXGoogleIAP: connected " + auth); pending.countDown(); }
		};
		iap.Init(server.url("/verify").toString());
		BXHTTP http = new BXHTTP()
		{
			@Override public void onWriteReceived(byte[] writeBuffer, int bytesWritten, int currentSize) { say("BXHTTP: received \"" + new String(writeBuffer) + "\""); }
			@Override public void onConnectionDone(boolean success) { say("BXHTTP: done " + success); pending.countDown(); }
		};
		BXHTTP.Init();
		http.request(server.url("/").toString());

		BXFirebase firebase = new BXFirebase()
		{
			@Override public void onRemoteConfigFetched(boolean updated) { say("BXFirebase: remote config fetched " + updated); pending.countDown(); }
		};
		firebase.Init();
		firebase.LogEvent("example_started");
		firebase.InitRemoteConfig();
		await();
		server.shutdown();
		ads.OnWin(1, 10);
		say("BXAds: ad closed " + ads.isAdClosed());
		say("BXGoogleIAP: available " + iap.isAvailable());

		BXNotificationsServices.Init();
		// A delay of 60 and a repeat of 0 make a one-shot alarm due 60 seconds from now, so the
		// scheduled list shows reminder@ followed by that time in milliseconds.
		BXNotificationsServices.addNotification("reminder", "Come back and play", "", "Metal Game", false, 60, 0, 0, 0, "", "", "", 0);
		say("BXNotificationsServices: scheduled " + BXNotificationsServices.getNotificationsScheduled());

		BXGPG gpg = new BXGPG(activity)
		{
			@Override public void authenticationResultCallback(boolean isResultOk) { say("BXGPG: signed in " + isResultOk); }
		};
		say("BXGPG: available " + BXGPG.isInstanceAvailable());
		gpg.login();
		// The started intent is read from the activity's shadow, so it is null if login started no
		// screen.
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		say("BXGPG: sign-in screen opened " + (signIn != null));
	}
}
