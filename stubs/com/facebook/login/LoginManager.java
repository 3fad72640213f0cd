// Stand-in for the Facebook SDK's login manager: starts the login screen for result; its answer
// carries "access_token" and "user_id" extras, or "error".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	private static final int REQUEST_CODE = 5001;
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback, data -> new LoginResult(
				new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent login = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
		activity.startActivityForResult(login, REQUEST_CODE);
	}

	/** Nothing is kept signed in here, so there is nothing to sign out. */
	public void logOut() {
	}
}
