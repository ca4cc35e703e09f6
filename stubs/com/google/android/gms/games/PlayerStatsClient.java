// Stand-in for Play Games' PlayerStatsClient (Google Play services, not served here).
package com.google.android.gms.games;

import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;

public class PlayerStatsClient
{
	public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload)
	{
		return Task.forResult(new AnnotatedData<PlayerStats>(new PlayerStats()));
	}
}
