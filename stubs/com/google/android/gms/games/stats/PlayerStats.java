// Stand-in for Play Games' PlayerStats (Google Play services, not served here); the stand-in keeps
// no statistics, and nobody reads any.
package com.google.android.gms.games.stats;

public class PlayerStats
{
}
