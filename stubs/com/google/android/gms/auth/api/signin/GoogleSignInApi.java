// Stand-in for Google Sign-In's GoogleSignInApi (Google Play services, not served here). The sign-in
// screen answers with an intent carrying the chosen account as the extras EXTRA_ID and EXTRA_NAME;
// that account then is signed in, granted the scopes that the screen was asked for.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi
{
	public static final String EXTRA_ID = "signin.ACCOUNT_ID";
	public static final String EXTRA_NAME = "signin.ACCOUNT_NAME";

	public GoogleSignInResult getSignInResultFromIntent(Intent data)
	{
		String id = data == null ? null : data.getStringExtra(EXTRA_ID);
		if (id == null)
			return new GoogleSignInResult(null);
		GoogleSignIn.last = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_NAME));
		GoogleSignIn.last.granted.addAll(GoogleSignIn.screenScopes);
		return new GoogleSignInResult(GoogleSignIn.last);
	}
}
