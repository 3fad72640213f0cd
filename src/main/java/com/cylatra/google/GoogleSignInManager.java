/*
 * Lazily created singleton around Google Sign-In. init keeps the activity and builds a client that
 * requests an ID token, and signIn opens the sign-in screen. The activity's result must then be
 * handed to onActivityResult, which posts a BindingResult. signOutAndUnbind signs out and posts
 * UnbindResult.
 */
package com.cylatra.google;

import android.app.Activity;
import android.content.Intent;

import com.cylatra.CallbackEvent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Singleton; init must run before signIn or signOutAndUnbind. Results go to the game in the
 * same format as FacebookAdapter's, with platform "google".
 */
public class GoogleSignInManager {
	// LuoyuAdapter.onActivityResult routes this request code here.
	public static final int RC_SIGN_IN = 9001;
	private static GoogleSignInManager obj;

	private Activity activity;
	private GoogleSignInClient client;

	private GoogleSignInManager() {
	}

	public static GoogleSignInManager getInstance() {
		if (obj == null) {
			obj = new GoogleSignInManager();
		}
		return obj;
	}

	public void init(Activity activity) {
		this.activity = activity;
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID").build();
		client = GoogleSignIn.getClient(activity, options);
	}

	public void signIn() {
		// The answer arrives in the activity's onActivityResult with RC_SIGN_IN.
		activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
	}

	/**
	 * requestCode and resultCode are ignored, and the outcome comes only from data; in the tests a
	 * cancelled screen gives errorCode 12501.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String msg;
		try {
			// getResult rethrows the failed task's ApiException, which the catch below turns into
			// result 0.
			GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
			msg = "{\"callBackHandle\": \"BindingResult\", \"platform\":\"google\", \"result\": 1, \"token\": \""
					+ account.getIdToken() + "\",  \"userId\": \"" + account.getId() + "\"}";
		} catch (ApiException e) {
			msg = "{\"callBackHandle\": \"BindingResult\", \"platform\":\"google\", \"result\": 0, \"errorMsg\": "
					+ JSONObject.quote(e.getMessage()) + ", \"errorCode\":" + e.getStatusCode() + "}";
		}
		EventBus.getDefault().post(new CallbackEvent(msg));
	}

	public void signOutAndUnbind() {
		client.signOut();
		// Posted at once with result 1, without waiting for the sign-out task to finish.
		String msg = "{\"callBackHandle\": \"UnbindResult\", \"platform\":\"google\", \"result\": 1}";
		EventBus.getDefault().post(new CallbackEvent(msg));
	}
}
