// Stand-in for Play Games' SnapshotsClient (Google Play services, not served here). Saved games are
// kept by name in memory for the run: open gives a copy of the bytes last committed under the name
// (creating an empty one when asked), commitAndClose stores a snapshot's contents and description.
// A name stays open until commitAndClose or discardAndClose, and opening it again meanwhile fails.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient
{
	private static final Map<String, byte[]> DATA = new HashMap<String, byte[]>();
	private static final Map<String, SnapshotMetadata> METADATA = new HashMap<String, SnapshotMetadata>();
	private static final Set<String> OPEN = new HashSet<String>();

	public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAdd, boolean allowDelete, int maxSnapshots)
	{
		return Task.forResult(new Intent("games.SELECT_SNAPSHOT").putExtra("title", title)
				.putExtra("allowAdd", allowAdd).putExtra("allowDelete", allowDelete).putExtra("maxSnapshots", maxSnapshots));
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy)
	{
		if (OPEN.contains(name))
			return Task.forException(new IOException("Snapshot " + name + " is already open"));
		if (!DATA.containsKey(name))
		{
			if (!createIfNotFound)
				return Task.forException(new IOException("No snapshot named " + name));
			DATA.put(name, new byte[0]);
			METADATA.put(name, new SnapshotMetadata(name, ""));
		}
		OPEN.add(name);
		return Task.forResult(new DataOrConflict<Snapshot>(new Snapshot(METADATA.get(name), DATA.get(name))));
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change)
	{
		String name = snapshot.getMetadata().getUniqueName();
		OPEN.remove(name);
		try
		{
			DATA.put(name, snapshot.getSnapshotContents().readFully());
		}
		catch (IOException e)
		{
			return Task.forException(e);
		}
		SnapshotMetadata metadata = new SnapshotMetadata(name, change.getDescription());
		METADATA.put(name, metadata);
		return Task.forResult(metadata);
	}

	public Task<Void> discardAndClose(Snapshot snapshot)
	{
		OPEN.remove(snapshot.getMetadata().getUniqueName());
		return Task.forResult(null);
	}

	public static class DataOrConflict<T>
	{
		private final T data;

		DataOrConflict(T data)
		{
			this.data = data;
		}

		public T getData()
		{
			return data;
		}
	}
}
