// Stand-in for Google Sign-In's GoogleSignInClient (Google Play services, not served here). A silent
// sign-in succeeds only for the account that signed in last, which is then granted this client's
// scopes; otherwise the sign-in screen (getSignInIntent) must be shown.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;

public class GoogleSignInClient
{
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options)
	{
		this.options = options;
	}

	public Task<GoogleSignInAccount> silentSignIn()
	{
		if (GoogleSignIn.last == null)
			return Task.forException(new IllegalStateException("No account has signed in"));
		GoogleSignIn.last.granted.addAll(Arrays.asList(options.getScopeArray()));
		return Task.forResult(GoogleSignIn.last);
	}

	public Intent getSignInIntent()
	{
		GoogleSignIn.screenScopes = Arrays.asList(options.getScopeArray());
		return new Intent("signin.SIGN_IN");
	}

	public Task<Void> signOut()
	{
		GoogleSignIn.last = null;
		return Task.forResult(null);
	}
}
