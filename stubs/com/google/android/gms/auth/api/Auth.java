// Stand-in for Google Sign-In's Auth, part of Google Play services, which is not served here.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth
{
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
