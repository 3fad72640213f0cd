/*
 * Contract between the game and a platform SDK adapter. The game's calls carry JSON parameters and
 * return nothing except getName, so answers reach the game separately, as the CallbackEvent
 * messages that the billing and sign-in classes post. The lifecycle methods mirror the Unity
 * activity's callbacks, and only onCreate takes an Activity.
 */
package com.cylatra.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * What the game calls on its SDK adapter: store, sign-in, help-desk and event calls with JSON
 * parameters, and the Unity activity's lifecycle.
 */
public interface SdkCallback {
	void startPurchase(JSONObject param);

	/**
	 * In the tests it receives the PurchaseResult message the game got.
	 */
	void verifyPurchase(JSONObject verifyModel);

	void queryProducts(JSONObject param);

	void showMessage(JSONObject param);

	String getName();

	void onCreate(Activity activity);

	void onRestart();

	void onStart();

	void onResume();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onSaveState();

	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onLowMemory();

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onGameEvent(JSONObject event);

	void login(JSONObject param);

	void logout(JSONObject param);

	void handleNoop(JSONObject param);

	void handleNoop2(JSONObject param);

	void handleNoop3(JSONObject param);

	void handleNoop4(JSONObject param);

	void showExitDialog();

	void showHelp(JSONObject playerInfo);

	void updateCustomerInfo(JSONObject playerInfo);
}
