// Stand-in for the Facebook SDK's share dialog: only its result callback is registered.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {
	private static final int REQUEST_CODE = 5002;

	/**
	 * The activity is ignored here; nothing can be shown.
	 */
	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result());
	}
}
