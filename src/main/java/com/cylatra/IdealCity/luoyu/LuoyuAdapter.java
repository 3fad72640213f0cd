/*
 * Implements SdkCallback as a singleton that routes game requests, each given as a JSONObject, to
 * billing, Google sign-in, the Facebook adapter and the help adapter. onCreate stores the activity
 * and runs initSdks, which sets up those singletons, so it has to run before the purchase, login,
 * event or dialog methods. onActivityResult passes each result to billing first and then to Google
 * or Facebook. onGameEvent turns named game events into Facebook app events. The other lifecycle
 * hooks shown, and the handleNoop methods, have empty bodies.
 */
package com.cylatra.IdealCity.luoyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.kingfish.dc.R;
import com.cylatra.aihelp.AihelpAdapter;
import com.cylatra.billing.BillingManager;
import com.cylatra.billing.Purchase;
import com.cylatra.billing.PurchaseResult;
import com.cylatra.core.ResourceUtils;
import com.cylatra.core.SdkCallback;
import com.cylatra.facebook.FacebookAdapter;
import com.cylatra.google.GoogleSignInManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuoyuAdapter implements SdkCallback {
	/**
	 * Returned by getName as this callback's identifier.
	 */
	private String tag="LuoyuSDKAdapter";
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static LuoyuAdapter obj;
	/**
	 * Set by onCreate and used by showExitDialog to resolve string resources, so it is null until
	 * onCreate has run.
	 */
	private Activity activity = null;
	
	
	private LuoyuAdapter() {
		
	}
	
	public static LuoyuAdapter getInstance() {
		if (obj == null) {
			obj = new LuoyuAdapter();
		}
		return obj;
	}
	
	
	@Override
	public void startPurchase(JSONObject param) {
        // optString gives "" for a missing productId, callBackInfo defaults to "", and the third
        // argument to purchase is passed as an empty string.
        String productId=param.optString("productId");
        String callBackInfo = param.optString("callBackInfo", "");
		BillingManager.getInstance().purchase(productId, callBackInfo, "");
	}

	@Override
	public void verifyPurchase(JSONObject verifyModel) {
		// The three fields go to BillingManager unchanged, and any missing field arrives as an
		// empty string.
		String itemType=verifyModel.optString("itemType");
		String jsonPurchaseInfo=verifyModel.optString("jsonPurchaseInfo");
		String signature=verifyModel.optString("signature");
		BillingManager.getInstance().onPurchaseReceived(itemType, jsonPurchaseInfo,signature);
	}

	@Override
	public void queryProducts(JSONObject param) {
		JSONArray productsArray=param.optJSONArray("productIds");     
		List<String> productIds=new ArrayList<String>();
		// Copies the ids in order, so ["gem_1","gem_2"] becomes a two-item list for
		// querySkuDetails.
		for(int i=0;i<productsArray.length();i++) {
			if(productsArray.optString(i)!=null) {
		       productIds.add(productsArray.optString(i));
			}
		}
		BillingManager.getInstance().querySkuDetails(productIds);
	}

	@Override
	public void showMessage(JSONObject param) {
		// The message is not shown here; it is handed to BillingManager's verification-failure
		// handler.
		String msg =param.optString("msg");
		BillingManager.getInstance().onVerificationFailed(msg);
	}

	@Override
	public String getName() {
		return tag;
	}

	@Override
	public void onCreate(Activity activity) {
		// Stored before initSdks so that later dialogs have a context for looking up strings.
		this.activity=activity;
		initSdks(activity);
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onSaveState() {
		
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onLowMemory() {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing gets the first chance at every result. Unhandled results go to Google sign-in
		// for its request code and to Facebook for every other code.
		if (!handlePurchaseResult(requestCode, resultCode, data)){
			if (requestCode == GoogleSignInManager.RC_SIGN_IN) {
				handleGoogleResult(requestCode, resultCode, data);
			}else {
				handleFacebookResult(requestCode, resultCode, data);
			}
		} else {
			Log.d("IAP", "onActivityResult handled by IABUtil.");
			// Even after billing has taken the result, Facebook's callback manager receives it as
			// well.
			handleFacebookResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Returns true when BillingManager took the result, and onActivityResult routes on this value.
	 */
	public boolean handlePurchaseResult(int requestCode, int resultCode, Intent data) {
		return BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}
	
	public void handleFacebookResult(int requestCode, int resultCode, Intent data) {
		FacebookAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	public void handleGoogleResult(int requestCode, int resultCode, Intent data) {
		GoogleSignInManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onGameEvent(JSONObject event) {
		
		// A missing subEventName becomes "" and matches no branch below, so the event is dropped.
		String subEventName = event.optString("subEventName");
		// data may arrive as a nested object or as a JSON string. The string form is parsed here,
		// and a parse failure is only printed, which leaves data null.
		JSONObject data = event.optJSONObject("data");
		if (data == null) {	
			try {
				data = new JSONObject(event.optString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(subEventName.equals("RegisteredCompany")) {
			FacebookAdapter.getInstance().logRegistration();
		}else if(subEventName.equals("expLvUp")) {
			// optInt defaults to 0, so a missing roleLevel is logged as level 0.
			FacebookAdapter.getInstance().logLevelAchieved(data.optInt("roleLevel"));
		}else  if(subEventName.equals("vipLvUp")) {
			// The VIP level goes into a JSON object that FacebookAdapter turns into a Bundle of
			// strings.
			JSONObject customParam=new JSONObject();
			try {
				customParam.put("vipLevel", data.optInt("vipLevel"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			FacebookAdapter.getInstance().logEvent("VIP_Level", customParam);
		}else if(subEventName.equals("CompletedTutorial")) {
			FacebookAdapter.getInstance().logTutorialCompletion();
		}else if(subEventName.equals("ChargeSuccess")){
			// price arrives as a string in cents, so "1999" becomes 1999 / 100 = 19.99 and is
			// logged in USD. A missing or non-numeric price makes parseFloat throw
			// NumberFormatException.
			float price = Float.parseFloat(data.optString("price"))/100.0f;
			FacebookAdapter.getInstance().logPurchase("USD", price);
		}else if(subEventName.equals("joinAlliance")) {
			// Logged with no parameters, because toBundle turns a null object into an empty
			// Bundle.
			FacebookAdapter.getInstance().logEvent("Council", null);
		}

		
	}
	
	@Override
	public void login(JSONObject param) {
		// Only "facebook" and "google" are acted on, and any other or missing platform does
		// nothing. Facebook receives the whole param and keeps it to tag the login result it later
		// posts.
		String type=param.optString("platform");
		if(type.equals("facebook")) {
			FacebookAdapter.getInstance().login(param);
		}else if(type.equals("google")) {
			GoogleSignInManager.getInstance().signIn();
		}
	}
	
	@Override
	public void logout(JSONObject param) {
		// Uses the same dispatch as login, and the Facebook path posts its unbind reply at once.
		String type=param.optString("platform");
		if(type.equals("facebook")) {
			FacebookAdapter.getInstance().logout();
		}else if(type.equals("google")) {
			GoogleSignInManager.getInstance().signOutAndUnbind();
		}
	}

	@Override
	public void handleNoop(JSONObject param) {
		
	}

	@Override
	public void handleNoop3(JSONObject param) {

	}

	@Override
	public void handleNoop2(JSONObject param) {

	}

	@Override
    public void handleNoop4(JSONObject param){

    }

	private void initSdks(Activity mainActivity) {
		// Billing is initialized before its listener is attached. The listener only writes the
		// result and purchase details to the log and sends nothing back to the game.
		BillingManager.getInstance().init(mainActivity);
		BillingManager.getInstance().setPurchaseListener(new BillingManager.PurchaseListener() {

			@Override
			public void onItemPurchased(PurchaseResult result, Purchase info) {
				Log.d("GooglePurchase", String.valueOf(result));
				Log.d("GooglePurchase", String.valueOf(info));
				if(result!=null&&info!=null) {
					Log.d("GooglePurchase", "price:"+result.getPrice()+"   code:"+result.getCode()+"   orderId:"+info.getOrderId()+"  sku:"+info.getSku());
					Log.d("GooglePurchase", "GooglePurchase success!!!!");
				}
			}
		});
		
		// Google and Facebook set up their state from the activity here, and FacebookAdapter's
		// logging and onActivityResult depend on this call having run.
		GoogleSignInManager.getInstance().init(mainActivity);
		FacebookAdapter.getInstance().init(mainActivity);
        // Inside initAihelp the help adapter also picks its language from this activity's package
        // name.
        AihelpAdapter.getInstance().initAihelp(mainActivity, "YOUR_AIHELP_APP_KEY", "YOUR_AIHELP_DOMAIN", "YOUR_AIHELP_APP_ID", "Dream City");

	}

	@Override
	public void showExitDialog() {
		// The dialog is built on UnityPlayer.currentActivity, while its text comes from the
		// activity stored in onCreate.
		AlertDialog alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourceUtils.getString(activity, R.string.IC_OK),  new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
            	dialog.dismiss();
            	// Confirming dismisses the dialog and then finishes the current Unity activity.
            	UnityPlayer.currentActivity.finish();
            }
        });
        // Cancel sits in the neutral slot and only dismisses the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, ResourceUtils.getString(activity, R.string.IC_CANCEL),  new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
                dialog.dismiss();
            }
        });
        TextView title=new TextView(UnityPlayer.currentActivity);
		title.setText(ResourceUtils.getString(activity, R.string.IC_EXIT_TITLE));
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);

        TextView content=new TextView(UnityPlayer.currentActivity);
		content.setText(ResourceUtils.getString(activity, R.string.IC_EXIT_CONTENT));
		content.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		content.setPadding(10, 20, 10, 20);
		content.setGravity(Gravity.CENTER);
		content.setTextSize(20);
    	
        alertDialog.setCustomTitle(title);
        alertDialog.setView(content);
        alertDialog.show();
        
        // getButton returns the buttons only once show() has created the dialog, which is why the
        // text sizes are set after showing it.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE); // Positive button
        positiveButton.setTextSize(20);
 
        Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL); // Neutral button
        neutralButton.setTextSize(20);

	}

	@Override
	public void showHelp(JSONObject playerInfo) {
		// Only forwards the player info, and AihelpAdapter decides what to do with it, including
		// the case where nullParam is 0.
		AihelpAdapter.getInstance().setPlayerInfo(playerInfo);
	}

	@Override
	public void updateCustomerInfo(JSONObject playerInfo) {
		// Sends the same player data as showHelp, but through setPlayerInfoSilently.
		AihelpAdapter.getInstance().setPlayerInfoSilently(playerInfo);
	}
}
