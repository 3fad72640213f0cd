// Stand-in for the Facebook SDK's callback manager: hands a screen's activity result to the
// callback registered for its request code. An "error" extra in the answer means an error, OK
// means success, anything else a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
	private final Map<Integer, FacebookCallback<Object>> callbacks = new HashMap<>();
	private final Map<Integer, Function<Intent, Object>> results = new HashMap<>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	@SuppressWarnings("unchecked")
	public void registerCallback(int requestCode, FacebookCallback<?> callback, Function<Intent, Object> result) {
		callbacks.put(requestCode, (FacebookCallback<Object>) callback);
		results.put(requestCode, result);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookCallback<Object> callback = callbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		String error = data == null ? null : data.getStringExtra("error");
		if (error != null) {
			callback.onError(new FacebookException(error));
		} else if (resultCode == Activity.RESULT_OK) {
			callback.onSuccess(results.get(requestCode).apply(data));
		} else {
			callback.onCancel();
		}
		return true;
	}
}
