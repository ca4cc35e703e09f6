// Stand-in for Play Games' Snapshot (Google Play services, not served here): an opened saved game.
package com.google.android.gms.games.snapshot;

public class Snapshot
{
	private final SnapshotMetadata metadata;
	private final SnapshotContents contents;

	public Snapshot(SnapshotMetadata metadata, byte[] data)
	{
		this.metadata = metadata;
		contents = new SnapshotContents(data);
	}

	public SnapshotMetadata getMetadata()
	{
		return metadata;
	}

	public SnapshotContents getSnapshotContents()
	{
		return contents;
	}
}
