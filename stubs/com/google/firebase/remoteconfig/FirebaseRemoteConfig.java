// Stand-in for Firebase Remote Config, which is not served here: one instance. Its server is the map
// "server" (empty; only a test's own call puts values there); fetchAndActivate makes the server's
// values the active ones. No defaults: no defaults resource ships, so BXFirebase passes id 0.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig
{
	public static final int VALUE_SOURCE_STATIC = 0;
	public static final int VALUE_SOURCE_REMOTE = 2;

	private static FirebaseRemoteConfig instance;
	public final Map<String, String> server = new HashMap<String, String>();
	private Map<String, String> active = new HashMap<String, String>();
	private FirebaseRemoteConfigSettings settings;

	public static synchronized FirebaseRemoteConfig getInstance()
	{
		if (instance == null)
			instance = new FirebaseRemoteConfig();
		return instance;
	}

	public Task<Void> setDefaultsAsync(int resourceId)
	{
		return Task.forResult(null);
	}

	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings)
	{
		this.settings = settings;
		return Task.forResult(null);
	}

	/** Answers whether the active values changed. */
	public synchronized Task<Boolean> fetchAndActivate()
	{
		boolean changed = !active.equals(server);
		active = new HashMap<String, String>(server);
		return Task.forResult(changed);
	}

	public synchronized FirebaseRemoteConfigValue getValue(String key)
	{
		String text = active.get(key);
		return text == null ? new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC) : new FirebaseRemoteConfigValue(text, VALUE_SOURCE_REMOTE);
	}
}
