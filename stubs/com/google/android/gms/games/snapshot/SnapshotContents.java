// Stand-in for Play Games' SnapshotContents (Google Play services, not served here): the bytes of an
// opened saved game, each read or write a copy.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents
{
	private byte[] data;

	SnapshotContents(byte[] data)
	{
		this.data = data.clone();
	}

	public boolean writeBytes(byte[] content)
	{
		data = content.clone();
		return true;
	}

	public byte[] readFully() throws IOException
	{
		return data.clone();
	}
}
