// Stand-in for Play Games' SnapshotMetadataChange (Google Play services, not served here): the new
// description a commit gives a saved game.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange
{
	private final String description;

	private SnapshotMetadataChange(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public static class Builder
	{
		private String description;

		public Builder setDescription(String description)
		{
			this.description = description;
			return this;
		}

		public SnapshotMetadataChange build()
		{
			return new SnapshotMetadataChange(description);
		}
	}
}
