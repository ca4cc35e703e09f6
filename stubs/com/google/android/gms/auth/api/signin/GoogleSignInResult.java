// Stand-in for Google Sign-In's GoogleSignInResult (Google Play services, not served here): the
// account the sign-in screen gave, null when it gave none.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult
{
	private final GoogleSignInAccount account;

	GoogleSignInResult(GoogleSignInAccount account)
	{
		this.account = account;
	}

	public boolean isSuccess()
	{
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount()
	{
		return account;
	}
}
