// Stand-in for a Firebase Remote Config value, which is not served here: its text and its source
// (FirebaseRemoteConfig.VALUE_SOURCE_*); the as* methods convert the text.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue
{
	private final String text;
	private final int source;

	FirebaseRemoteConfigValue(String text, int source)
	{
		this.text = text;
		this.source = source;
	}

	public int getSource()
	{
		return source;
	}

	public boolean asBoolean()
	{
		return text.matches("(?i)1|true|t|yes|y|on");
	}

	public double asDouble()
	{
		return Double.parseDouble(text);
	}

	public long asLong()
	{
		return Long.parseLong(text);
	}

	public String asString()
	{
		return text;
	}
}
