// Stand-in for Google Play services' Scope, which is not served here: an access scope, equal to
// another of the same name.
package com.google.android.gms.common.api;

public class Scope
{
	private final String uri;

	public Scope(String uri)
	{
		this.uri = uri;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Scope && ((Scope) o).uri.equals(uri);
	}

	@Override
	public int hashCode()
	{
		return uri.hashCode();
	}
}
