/*
 * Runs one session of the game against the fake store with Robolectric. It starts MainActivity
 * with the store bound, sends an event, logs in with Facebook, queries products and opens help. It
 * then prints each message the game received and asserts nothing.
 */
package com.kingfish.dc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStore;
import com.cylatra.IdealCity.luoyu.LuoyuAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game's part, run by the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/** Connects the store to the billing service, then starts the game's activity. */
	static ActivityController<MainActivity> start(PlayStore store) {
		// Must come before setup, which runs onCreate and so BillingManager's bind; this makes the
		// store the binder that bind receives.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void play() throws Exception {
		PlayStore store = new PlayStore(RuntimeEnvironment.getApplication());
		store.addProduct("gems", "$1.99");
		MainActivity activity = start(store).get();
		LuoyuAdapter sdk = LuoyuAdapter.getInstance();

		sdk.onGameEvent(new JSONObject("{\"subEventName\":\"expLvUp\",\"data\":{\"roleLevel\":7}}"));
		sdk.login(new JSONObject("{\"platform\":\"facebook\"}"));
		// Answers the Facebook login screen that the login call just opened, with a token and user
		// id.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "1001"));
		sdk.queryProducts(new JSONObject("{\"productIds\":[\"gems\",\"unknown\"]}"));
		sdk.showHelp(new JSONObject("{\"nullParam\":0}"));

		// Messages to the game are read back from log lines tagged Unity.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println(item.msg);
		}
	}
}
