// Stand-in for Firebase Analytics, which is not served here: one instance for the app; while
// collection is enabled, each event (with its parameters), user property and screen is written to
// android.util.Log under the tag "FirebaseAnalytics"; while it is disabled, nothing is.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics
{
	private static FirebaseAnalytics instance;
	private boolean enabled;

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void logEvent(String name, Bundle params)
	{
		log("event " + name + (params == null ? "" : " " + params));
	}

	public void setUserProperty(String name, String value)
	{
		log("user property " + name + "=" + value);
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride)
	{
		log("screen " + screenName + " (" + (screenClassOverride == null ? activity.getClass().getName() : screenClassOverride) + ")");
	}

	private void log(String message)
	{
		if (enabled)
			Log.i("FirebaseAnalytics", message);
	}
}
