/*
 * Bridges the app to Firebase Analytics and Remote Config, and uses a native method to report
 * fetch results back. Init must run first, because it caches the activity from BXActivity and the
 * analytics instance that every logging method uses. InitRemoteConfig then loads the XML defaults
 * and checks the network. It then applies the fetch settings and chains fetchAndActivate,
 * reporting the outcome through onRemoteConfigFetched. The typed getters read the active config
 * and fall back to the caller's default only when a key exists nowhere. Terminate drops both
 * Firebase references, so later analytics or config calls need Init and InitRemoteConfig again.
 */
package dorvivia.libs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import dorvivia.BXActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

public class BXFirebase implements IBXPlugin
{
	/**
	 * Read only when InitRemoteConfig builds its settings, so it must be set before that call.
	 */
	static boolean DEBUGMODE;
	
	private static Activity _mainActivity;
	private static FirebaseAnalytics _firebaseAnalytics;
	private static FirebaseRemoteConfig _firebaseRemoteConfig;

	public void Init()
	{
		_mainActivity = BXActivity.mainActivityInstance;
		
		_firebaseAnalytics = FirebaseAnalytics.getInstance(_mainActivity);
		_firebaseAnalytics.setAnalyticsCollectionEnabled(true);
	}
	public void InitRemoteConfig()
	{
		_firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		
		String defaultRemoteConfigXmlName = "remote_config_defaults";
		String packageName = _mainActivity.getPackageName();
		// getIdentifier yields 0 when the app has no res/xml/remote_config_defaults resource.
		final int defaultRemoteConfigXmlId = _mainActivity.getResources().getIdentifier(defaultRemoteConfigXmlName, "xml", packageName);
		_firebaseRemoteConfig.setDefaultsAsync(defaultRemoteConfigXmlId);
		
		ConnectivityManager cm = (ConnectivityManager)_mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Without an active or connecting network, the native side hears false at once on the
		// calling thread, and no settings or fetch are sent.
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		
		if(!isConnected)
		{
			onRemoteConfigFetched(false);
			return;
		}
		
		FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder()
				.setFetchTimeoutInSeconds(10);
		
		// A zero interval lets each fetch reach the server instead of reusing the cached result.
		if(DEBUGMODE)
		{
			builder.setMinimumFetchIntervalInSeconds(0);
		}
		
		_firebaseRemoteConfig.setConfigSettingsAsync(builder.build())
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> configTask)
					{
						// The settings apply asynchronously, and Terminate may have cleared the
						// field before this runs.
						if(_firebaseRemoteConfig != null)
						{
							_firebaseRemoteConfig.fetchAndActivate()
									.addOnCompleteListener(new OnCompleteListener<Boolean>() {
										@Override
										public void onComplete(Task<Boolean> task)
										{
											// This is the task's success, not its Boolean result,
											// so a fetch that succeeded but activated nothing new
											// still reports true.
											boolean updated = task.isSuccessful();
											
											onRemoteConfigFetched(updated);
										}
									});
						}
					}
				});
	
	}
	public void Terminate()
	{
		_firebaseAnalytics = null;
		_firebaseRemoteConfig = null;
	}
	
	public void RevokeConsent()
	{
		_firebaseAnalytics.setAnalyticsCollectionEnabled(false);
	}
	
	public void SetUserProperty(String key, String value)
	{
		_firebaseAnalytics.setUserProperty(key, value);
	}
	
	public void LogEvent(String eventKey)
	{
		_firebaseAnalytics.logEvent(eventKey, null);
	}
	public void LogEvent(String eventKey, String parameterKey, double parameterValue)
	{
		Bundle eventData = new Bundle();
		eventData.putDouble(parameterKey, parameterValue);
		_firebaseAnalytics.logEvent(eventKey, eventData);
	}
	public void LogEvent(String eventKey, String parameterKey, String parameterValue)
	{
		Bundle eventData = new Bundle();
		eventData.putString(parameterKey, parameterValue);
		_firebaseAnalytics.logEvent(eventKey, eventData);
	}
	/**
	 * These are parallel arrays, so each value array must be at least as long as its key array.
	 * Int values arrive as text and are stored as doubles, so "42" becomes 42.0. Non-numeric text
	 * throws NumberFormatException before anything is logged.
	 */
	public void LogEvent(String eventKey, String[] parameterKeyString, String[] parameterValueString, String[] parameterKeyInt, String[] parameterValueInt)
	{
		Bundle eventData = new Bundle();
		for (int i = 0; i < parameterKeyString.length; i++)
		{
			eventData.putString(parameterKeyString[i], parameterValueString[i]);
		}
		for (int i = 0; i < parameterKeyInt.length; i++)
		{
			eventData.putDouble(parameterKeyInt[i], Integer.parseInt(parameterValueInt[i]));
		}
		_firebaseAnalytics.logEvent(eventKey, eventData);
	}
	
	public void SetScreen(final String screenName)
	{
        // Posts the call to the main looper, so callers on any thread can use it.
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
				_firebaseAnalytics.setCurrentScreen(_mainActivity, screenName, null);
            }
        });
	}
	
	/**
	 * A STATIC source means the key is in neither the fetched config nor the XML defaults, so the
	 * caller's default wins. A key set only in the XML defaults returns that XML value instead.
	 */
	public boolean getParameterBoolean(String parameter, boolean defaultValue)
	{
		FirebaseRemoteConfigValue value = _firebaseRemoteConfig.getValue(parameter);
		return (value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) 
			? defaultValue 
			: value.asBoolean();
	}
	public double getParameterDouble(String parameter, double defaultValue)
	{
		FirebaseRemoteConfigValue value = _firebaseRemoteConfig.getValue(parameter);
		return (value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) 
			? defaultValue 
			: value.asDouble();
	}
	/**
	 * The long is narrowed to int, so large values wrap: 5000000000 becomes 705032704.
	 */
	public int getParameterLong(String parameter, int defaultValue)
	{
		FirebaseRemoteConfigValue value = _firebaseRemoteConfig.getValue(parameter);
		return (value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) 
			? defaultValue 
			: (int)value.asLong();
	}
	public String getParameterString(String parameter, String defaultValue)
	{
		FirebaseRemoteConfigValue value = _firebaseRemoteConfig.getValue(parameter);
		return (value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) 
			? defaultValue 
			: value.asString();
	}
	/**
	 * Returns the caller's default without reading Remote Config.
	 */
	public byte[] getParameterByteArray(String parameter, byte[] defaultValue)
	{
		return defaultValue;
	}
	
	/**
	 * Implemented in native code. On the fetch path it is called on the thread that Task listeners
	 * use, which by default is the main thread.
	 */
	public native void onRemoteConfigFetched(boolean updated);
}
