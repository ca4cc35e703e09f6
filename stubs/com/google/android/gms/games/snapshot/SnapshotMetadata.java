// Stand-in for Play Games' SnapshotMetadata (Google Play services, not served here): a saved game's
// name and description.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata
{
	private final String uniqueName;
	private final String description;

	public SnapshotMetadata(String uniqueName, String description)
	{
		this.uniqueName = uniqueName;
		this.description = description;
	}

	public String getUniqueName()
	{
		return uniqueName;
	}

	public String getDescription()
	{
		return description;
	}
}
