// Stand-in for Firebase Remote Config's settings, which are not served here (see FirebaseRemoteConfig).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings
{
	private long fetchTimeoutInSeconds = 60;
	private long minimumFetchIntervalInSeconds = 12 * 3600;

	public static class Builder
	{
		private final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings();

		public Builder setFetchTimeoutInSeconds(long seconds)
		{
			settings.fetchTimeoutInSeconds = seconds;
			return this;
		}

		public Builder setMinimumFetchIntervalInSeconds(long seconds)
		{
			settings.minimumFetchIntervalInSeconds = seconds;
			return this;
		}

		public FirebaseRemoteConfigSettings build()
		{
			return settings;
		}
	}
}
