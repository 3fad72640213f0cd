/*
 * Checks the SDK adapter end to end through MainActivity with Robolectric. Each test gets a fresh
 * fake store selling gems, drives the adapter's calls, answers the screens they open, and reads
 * the game's messages back from log lines tagged Unity.
 */
package com.kingfish.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Pair;

import com.android.vending.billing.PlayStore;
import com.cylatra.IdealCity.luoyu.LuoyuAdapter;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuoyuAdapterTest {
	private final LuoyuAdapter sdk = LuoyuAdapter.getInstance();
	/**
	 * JUnit makes a new instance per test, so every test starts with a store that owns no tokens
	 * and is not selling.
	 */
	private final PlayStore store = new PlayStore(RuntimeEnvironment.getApplication());
	private ActivityController<MainActivity> game;
	private MainActivity activity;

	@Before
	public void start() {
		store.addProduct("gems", "$1.99");
		game = GameExample.start(store);
		activity = game.get();
	}

	@After
	public void stop() {
		// Destroying unregisters the activity from EventBus, so later tests' events do not reach
		// it.
		game.destroy();
	}

	private static JSONObject json(String text) throws Exception {
		// Every apostrophe becomes a double quote, so a backslash-apostrophe pair turns into an
		// escaped quote, as in the ChargeSuccess data string.
		return new JSONObject(text.replace('\'', '"'));
	}

	/** What the game received last. */
	private JSONObject received() throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// Needs at least one message; an empty log throws IndexOutOfBoundsException.
		String line = logs.get(logs.size() - 1).msg;
		// Starts at the first brace, so any prefix the Unity log line carries is skipped.
		return json(line.substring(line.indexOf('{')));
	}

	/** Checks the last message's handle, platform and result, and gives the value of key. */
	private String received(String handle, String platform, int result, String key) throws Exception {
		JSONObject msg = received();
		assertEquals(handle + " " + platform + " " + result,
				msg.getString("callBackHandle") + " " + msg.getString("platform") + " " + msg.getInt("result"));
		// optString gives an empty string for a missing key, so passing an empty key just checks
		// the three fields.
		return msg.optString(key);
	}

	private String logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
	}

	/** Logs in with param, and the login screen answers. */
	private void login(String param, int resultCode, Intent data) throws Exception {
		sdk.login(json(param));
		// Takes the screen the login call started and answers it with resultCode and data through
		// the activity's onActivityResult.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
	}

	@Test
	public void startUpInitsHelpDeskInEnglish() {
		assertTrue(logged("a_2").contains("b[Dream City]\ng[en]"));
	}

	@Test
	public void facebookLoginAnswersOkCancelAndError() throws Exception {
		login("{'platform':'facebook'}", Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "1001"));
		assertEquals("fb-token", received("BindingResult", "facebook", 1, "token"));
		// A cancelled screen gives errorCode 130.
		login("{'platform':'facebook'}", Activity.RESULT_CANCELED, null);
		assertEquals("130", received("BindingResult", "facebook", 0, "errorCode"));
		// An error extra makes the stub callback report an error even with RESULT_OK, and that
		// becomes errorCode 140.
		login("{'platform':'facebook'}", Activity.RESULT_OK, new Intent().putExtra("error", "offline"));
		assertEquals("140", received("BindingResult", "facebook", 0, "errorCode"));
	}

	@Test
	public void facebookSwitchAccountAnswersSwitchAccountResult() throws Exception {
		// eventName SwitchAccount changes only the callBackHandle of the answer.
		login("{'platform':'facebook','eventName':'SwitchAccount'}", Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "1001"));
		assertEquals("fb-token", received("SwitchAccountResult", "facebook", 1, "token"));
		login("{'platform':'facebook','eventName':'SwitchAccount'}", Activity.RESULT_CANCELED, null);
		assertEquals("130", received("SwitchAccountResult", "facebook", 0, "errorCode"));
	}

	@Test
	public void googleLoginAnswersOkAndCancelled() throws Exception {
		login("{'platform':'google'}", Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("id_token", "g-token"));
		assertEquals("g-token", received("BindingResult", "google", 1, "token"));
		login("{'platform':'google'}", Activity.RESULT_CANCELED, null);
		assertEquals("12501", received("BindingResult", "google", 0, "errorCode"));
	}

	@Test
	public void logoutUnbindsBothPlatforms() throws Exception {
		sdk.logout(json("{'platform':'facebook'}"));
		received("UnbindResult", "facebook", 1, "");
		sdk.logout(json("{'platform':'google'}"));
		received("UnbindResult", "google", 1, "");
	}

	@Test
	public void gameEventsAreLoggedToFacebook() throws Exception {
		// Each string is spliced after 'subEventName':', so it supplies its own closing quote and
		// optional data; ChargeSuccess passes its data as a JSON string, not an object.
		for (String event : new String[] {"RegisteredCompany'", "expLvUp','data':{'roleLevel':7}", "vipLvUp','data':{'vipLevel':3}",
				"CompletedTutorial'", "joinAlliance'", "ChargeSuccess','data':'{\\'price\\':\\'500\\'}'"}) {
			sdk.onGameEvent(json("{'subEventName':'" + event + "}"));
		}
		String log = logged("AppEventsLogger");
		// Only the start and end are pinned; price 500 is logged as 5.0 USD.
		assertTrue(log, log.startsWith("fb_mobile_complete_registration Bundle[{fb_registration_method=inhouse}]\n"
				+ "fb_mobile_level_achieved Bundle[{fb_level=7}]\nVIP_Level Bundle[{vipLevel=3}]\nfb_mobile_tutorial_completion "));
		assertTrue(log, log.endsWith("}]\nCouncil Bundle[{}]\npurchase 5.0 USD\n"));
	}

	@Test
	public void chargeIsLoggedInDollarsAndCents() throws Exception {
		sdk.onGameEvent(json("{'subEventName':'ChargeSuccess','data':{'price':'1999'}}"));
		// The price is in cents: 1999 becomes 19.99.
		assertEquals("purchase 19.99 USD\n", logged("AppEventsLogger"));
	}

	@Test
	public void queryProductsAnswersKnownProductsWithPrices() throws Exception {
		sdk.queryProducts(json("{'productIds':['gems','unknown']}"));
		// The store knows only gems, so the unknown id is left out.
		assertEquals("[{\"productId\":\"gems\",\"price\":\"$1.99\"}]", received("QueryProductsResult", "google", 1, "products"));
	}

	/** Starts a purchase and lets the store's buy screen answer it. */
	private void buy() throws Exception {
		sdk.startPurchase(json("{'productId':'gems','callBackInfo':'order-7'}"));
		// The request code BillingManager passed to startIntentSenderForResult.
		int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		// Sending the buy intent started its activity from the application, and the store answers
		// it as its buy screen would.
		Pair<Integer, Intent> answer = store.answerBuy(shadowOf(activity.getApplication()).getNextStartedActivity());
		activity.onActivityResult(requestCode, answer.first, answer.second);
	}

	@Test
	public void purchaseIsUnpaidUnlessTheStoreSells() throws Exception {
		buy();
		// A store that is not selling answers cancelled, with code 1.
		assertEquals("1", received("PurchaseResult", "google", 0, "errorCode"));
		store.setSelling(true);
		buy();
		// callBackInfo order-7 returns as the purchase data's developerPayload.
		assertEquals("order-7", json(received("PurchaseResult", "google", 1, "jsonPurchaseInfo")).getString("developerPayload"));
	}

	@Test
	public void verifyPurchaseConsumesItOnce() throws Exception {
		// Querying first caches the price; without it the logged price would be null.
		sdk.queryProducts(json("{'productIds':['gems']}"));
		store.setSelling(true);
		buy();
		sdk.verifyPurchase(received());
		assertTrue(logged("GooglePurchase").contains("price:$1.99   code:0"));
		// The same message again finds the token consumed, so the store answers 8.
		sdk.verifyPurchase(received());
		assertTrue(logged("GooglePurchase").contains("price:$1.99   code:8"));
	}

	@Test
	public void showMessageToastsIt() throws Exception {
		sdk.showMessage(json("{'msg':'Payment not verified'}"));
		assertEquals("Payment not verified", ShadowToast.getTextOfLatestToast());
	}

	private void clickExitDialog(int button) {
		sdk.showExitDialog();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Runs the queued dismissal so that isShowing is false afterwards.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitDialogOkFinishesAndCancelDismisses() {
		// The neutral button only dismisses; the positive one finishes the activity.
		clickExitDialog(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());
		clickExitDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpDeskGetsPlayerInfo() throws Exception {
		sdk.showHelp(json("{'nullParam':0}"));
		sdk.updateCustomerInfo(json("{}"));
		String player = "{'nullParam':1,'roleLevel':9,'roleName':'Ann','zoneId':'12','roleId':'345','vipLevel':'0'}";
		sdk.showHelp(json(player));
		sdk.updateCustomerInfo(json(player));
		String log = logged("a_2");
		assertTrue(log, log.contains("a[]\na[, 1]\nd[Ann]\nc[12_345]\ne[12]\na[{"));
		assertTrue(log, log.contains("userType=normal") && log.contains("d[Ann]\na[12_345, 12, {"));
	}

	@Test
	public void activityResultsAreRoutedByRequestCode() throws Exception {
		// 9001 is GoogleSignInManager.RC_SIGN_IN, so the null result becomes a failed Google
		// BindingResult.
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		received("BindingResult", "google", 0, "");
		// An unknown request code posts nothing: the Unity log still holds only the one message.
		activity.onActivityResult(12345, Activity.RESULT_OK, null);
		assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
	}
}
