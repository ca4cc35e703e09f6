// Stand-in for Play Games' Player (Google Play services, not served here): the signed-in account's
// id and name; the stand-in has no icons.
package com.google.android.gms.games;

import android.net.Uri;

public class Player
{
	private final String id;
	private final String name;

	Player(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getPlayerId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return name;
	}

	public Uri getIconImageUri()
	{
		return null;
	}
}
