// Stand-in for Play Games' LeaderboardsClient (Google Play services, not served here): the best
// score submitted to each leaderboard is kept in memory for the run.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient
{
	public static final Map<String, Long> BEST = new HashMap<String, Long>();

	public void submitScore(String leaderboardId, long score)
	{
		BEST.merge(leaderboardId, score, Math::max);
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId)
	{
		return Task.forResult(new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
	}

	public Task<Intent> getAllLeaderboardsIntent()
	{
		return Task.forResult(new Intent("games.SHOW_LEADERBOARDS"));
	}
}
