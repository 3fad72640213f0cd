// Stand-in for Google sign-in: the sign-in screen's answer carries "id" and "id_token" extras;
// an answer without an id is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	public static final int SIGN_IN_CANCELLED = 12501;

	/**
	 * Activity and options are ignored; each call gives a new client.
	 */
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		if (id == null) {
			return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
		}
		return new Task<>(new GoogleSignInAccount(id, data.getStringExtra("id_token")), null);
	}
}
