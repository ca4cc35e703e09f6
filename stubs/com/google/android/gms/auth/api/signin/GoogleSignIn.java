// Stand-in for Google Sign-In's GoogleSignIn (Google Play services, not served here). It keeps, for
// the run, the account that signed in last (null at first and after a sign-out) and the scopes that
// the sign-in screen was last opened with.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.List;

public class GoogleSignIn
{
	static GoogleSignInAccount last;
	static List<Scope> screenScopes = Arrays.asList();

	public static GoogleSignInAccount getLastSignedInAccount(Context context)
	{
		return last;
	}

	public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes)
	{
		return account != null && account.granted.containsAll(Arrays.asList(scopes));
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
	{
		return new GoogleSignInClient(options);
	}
}
