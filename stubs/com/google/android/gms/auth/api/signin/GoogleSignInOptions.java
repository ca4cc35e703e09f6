// Stand-in for Google Sign-In's GoogleSignInOptions (Google Play services, not served here): the
// scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions
{
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>());

	private final List<Scope> scopes;

	private GoogleSignInOptions(List<Scope> scopes)
	{
		this.scopes = scopes;
	}

	public Scope[] getScopeArray()
	{
		return scopes.toArray(new Scope[0]);
	}

	public static class Builder
	{
		private final List<Scope> scopes;

		public Builder(GoogleSignInOptions options)
		{
			scopes = new ArrayList<Scope>(options.scopes);
		}

		public Builder requestScopes(Scope scope)
		{
			scopes.add(scope);
			return this;
		}

		public GoogleSignInOptions build()
		{
			return new GoogleSignInOptions(scopes);
		}
	}
}
