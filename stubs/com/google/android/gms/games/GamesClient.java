// Stand-in for Play Games' GamesClient (Google Play services, not served here). The stand-in shows
// no popups, so where to show them is not kept.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient
{
	public void setGravityForPopups(int gravity)
	{
	}

	public void setViewForPopups(View view)
	{
	}
}
