// Stand-in for Play Games' AchievementsClient (Google Play services, not served here): each
// achievement's state (unlocked, revealed, steps made) is kept in memory for the run.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient
{
	public static final Set<String> UNLOCKED = new HashSet<String>();
	public static final Set<String> REVEALED = new HashSet<String>();
	public static final Map<String, Integer> STEPS = new HashMap<String, Integer>();

	public Task<Intent> getAchievementsIntent()
	{
		return Task.forResult(new Intent("games.SHOW_ACHIEVEMENTS"));
	}

	public void unlock(String id)
	{
		UNLOCKED.add(id);
	}

	public void increment(String id, int steps)
	{
		STEPS.merge(id, steps, Integer::sum);
	}

	public void reveal(String id)
	{
		REVEALED.add(id);
	}
}
