// Stand-in for Google Sign-In's GoogleSignInAccount (Google Play services, not served here): an
// account's id and display name, and the scopes granted to it.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount
{
	private final String id;
	private final String displayName;
	final Set<Scope> granted = new HashSet<Scope>();

	GoogleSignInAccount(String id, String displayName)
	{
		this.id = id;
		this.displayName = displayName;
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
