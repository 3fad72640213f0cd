// Stand-in for Google sign-in's client: the intent of its sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	/** Nothing is kept signed in here, so signing out is done at once. */
	public Task<Void> signOut() {
		return new Task<>(null, null);
	}
}
