/*
 * Checks BXFirebase's analytics, consent and remote config. Analytics calls are read back from log
 * lines tagged FirebaseAnalytics. Remote config values are placed in the FirebaseRemoteConfig
 * instance's server map before a fetch. Each test builds a BXActivity first, then a subclass that
 * records every fetch result.
 */
package dorvivia.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dorvivia.BXActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BXFirebaseTest
{
	static class Firebase extends BXFirebase
	{
		final List<Boolean> fetched = new ArrayList<Boolean>();

		@Override
		public void onRemoteConfigFetched(boolean updated)
		{
			fetched.add(updated);
		}
	}

	private Firebase firebase;

	@Before
	public void setUp()
	{
		// The activity must exist before Init, since plugins reach the app through
		// mainActivityInstance.
		Robolectric.buildActivity(BXActivity.class).setup();
		firebase = new Firebase();
		firebase.Init();
	}

	private String log()
	{
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	@Test
	public void analyticsReachTheLogUntilConsentIsRevoked()
	{
		firebase.LogEvent("start");
		firebase.LogEvent("score", "points", 12.5);
		firebase.LogEvent("pick", "weapon", "laser");
		// These are parallel arrays: string names with string values, then names with numeric
		// values, so "42" is logged as the double lives=42.0.
		firebase.LogEvent("level", new String[] {"zone", "boss"}, new String[] {"jungle", "tank"}, new String[] {"lives"}, new String[] {"42"});
		firebase.SetUserProperty("tier", "gold");
		firebase.SetScreen("menu");
		// Idling the main looper runs any logging posted to it before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		String log = log();
		assertTrue(log, log.contains("event start\n"));
		assertTrue(log, log.contains("event score") && log.contains("points=12.5"));
		assertTrue(log, log.contains("event pick") && log.contains("weapon=laser"));
		assertTrue(log, log.contains("event level") && log.contains("zone=jungle") && log.contains("boss=tank") && log.contains("lives=42.0"));
		assertTrue(log, log.contains("user property tier=gold"));
		assertTrue(log, log.contains("screen menu"));

		firebase.RevokeConsent();
		firebase.LogEvent("quit");
		firebase.LogEvent("quit", "at", 1);
		firebase.SetUserProperty("tier", "none");
		firebase.SetScreen("end");
		shadowOf(Looper.getMainLooper()).idle();
		// After RevokeConsent every event, property and screen call is dropped, so the log stays
		// exactly as it was.
		assertEquals(log, log());
	}

	@Test
	public void remoteConfigReportsFetchOrOffline()
	{
		firebase.InitRemoteConfig();
		// Reports that the fetch completed, even when no value changed.
		firebase.InitRemoteConfig();
		assertEquals(Arrays.asList(true, true), firebase.fetched);

		ConnectivityManager cm = (ConnectivityManager) BXActivity.mainActivityInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the fetch is reported as false.
		shadowOf(cm).setActiveNetworkInfo(null);
		firebase.InitRemoteConfig();
		assertEquals(Arrays.asList(true, true, false), firebase.fetched);
	}

	@Test
	public void parametersAnswerFetchedValuesElseDefaults()
	{
		// Values are strings on the server side; the typed getters parse them, so "1.75" gives
		// 1.75 and "250" gives 250.
		FirebaseRemoteConfig.getInstance().server.put("music", "true");
		FirebaseRemoteConfig.getInstance().server.put("speed", "1.75");
		FirebaseRemoteConfig.getInstance().server.put("coins", "250");
		FirebaseRemoteConfig.getInstance().server.put("motd", "Hello");
		firebase.InitRemoteConfig();
		assertTrue(firebase.getParameterBoolean("music", false));
		assertEquals(1.75, firebase.getParameterDouble("speed", 0), 0);
		assertEquals(250, firebase.getParameterLong("coins", 0));
		assertEquals("Hello", firebase.getParameterString("motd", "x"));

		// A key never fetched returns whatever default is passed in.
		assertFalse(firebase.getParameterBoolean("nobody", false));
		assertTrue(firebase.getParameterBoolean("nobody", true));
		assertEquals(0.5, firebase.getParameterDouble("nobody", 0.5), 0);
		assertEquals(7, firebase.getParameterLong("nobody", 7));
		assertEquals("dflt", firebase.getParameterString("nobody", "dflt"));
	}
}
