/*
 * Wraps Facebook login, sharing and app-event logging behind a lazily created singleton. init
 * creates the callback manager and event logger and registers the login and share callbacks. The
 * host's onActivityResult later feeds results through that callback manager into those callbacks,
 * which post JSON reply strings wrapped in CallbackEvent to the default EventBus. login stores the
 * request as pendingEvent, and the login callbacks read it to choose SwitchAccountResult over
 * BindingResult. init must run before any logging method or onActivityResult, since both use
 * objects created there.
 */
package com.cylatra.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import com.cylatra.CallbackEvent;

public class FacebookAdapter {
	private static FacebookAdapter obj = null;
	/**
	 * Set by login and read by the login callbacks. It is not cleared after a result, so it stays
	 * until the next login call replaces it.
	 */
	private JSONObject pendingEvent = null;

	/**
	 * Created in init, and every onActivityResult call goes through it.
	 */
	private CallbackManager callbackManager = null;
	private ShareDialog shareDialog = null;
	/**
	 * Created in init and used by every log method, so logging before init throws
	 * NullPointerException.
	 */
	private AppEventsLogger logger = null;
	
	public Activity activity = null;

	/**
	 * Copies each key of the JSON object into a Bundle as a string, skipping null or empty keys,
	 * and a null object gives an empty Bundle. Values go through optString, so {"vipLevel":5}
	 * becomes the string "5".
	 */
	private Bundle toBundle(JSONObject values) {
		Bundle bundle = new Bundle();
		if (values == null) {
			return bundle;
		}

		Iterator<String> iterator = values.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();

			if (key == null || "".equals(key)) {
				continue;
			}

			bundle.putString(key, values.optString(key));
		}

		return bundle;
	}
	
	private FacebookAdapter() {
	}

	public static FacebookAdapter getInstance() {
		if (obj == null) {
			obj = new FacebookAdapter();
		}
		return obj;
	}

	public void logLevelAchieved(int level) {
		Bundle parameters = new Bundle();
		// The level is sent as a decimal string, so 7 becomes "7".
		parameters.putString("fb_level", String.format("%d", level));
		this.logger.logEvent("fb_mobile_level_achieved", parameters);
	}

	/**
	 * The callback manager passes each result on to the login or share callback registered in
	 * init.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void init(Activity activity) {
		Log.i("FacebookAdapter", "Facebook init");

		this.activity = activity;

		callbackManager = CallbackManager.Factory.create();
		logger = AppEventsLogger.newLogger(activity);
		
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object object) {
                onLoginSuccess((LoginResult) object);
            }
            
			public void onLoginSuccess(LoginResult loginResult) {
				// Logs out of the SDK right after the token is read, so the token and user id are
				// passed on only in the posted message.
				LoginManager.getInstance().logOut();
				Log.i("FacebookAdapter", "FacebookCallback:onSuccess");
				final AccessToken accessToken = loginResult.getAccessToken();

				// When the result has no access token, nothing is posted.
				if (null != accessToken) {
					String token = accessToken.getToken();
					String userId =  accessToken.getUserId();
					Log.i("FacebookAdapter", "null != accessToken *** userId:"+userId);
					
					// The default reply is BindingResult, and a pending SwitchAccount request
					// changes only the callBackHandle.
					String msg = "{\"callBackHandle\": \"BindingResult\", \"platform\":\"facebook\", \"result\": 1, \"token\": \""
							+ token + "\",  \"userId\": \""
							+ userId + "\"}";

					if (pendingEvent != null) {
						if (pendingEvent.optString("eventName").equals("SwitchAccount")) {
							msg = "{\"callBackHandle\": \"SwitchAccountResult\", \"platform\":\"facebook\", \"result\": 1, \"token\": \""
									+ token + "\",  \"userId\": \""
									+ userId + "\"}";
						}
						// When a login request is pending, the event also carries that request and
						// the user id.
						EventBus.getDefault().post(new CallbackEvent(msg, pendingEvent, userId));
					} else {
						EventBus.getDefault().post(new CallbackEvent(msg));
					}
					 
				}
			}

			@Override
			public void onCancel() {
				Toast.makeText(activity, "Cancle Login", Toast.LENGTH_LONG).show();
				// A cancel uses errorCode 130 and an error uses 140. In both cases the event
				// carries only the message, even when a request is pending.
				String msg = "{\"callBackHandle\": \"BindingResult\", \"platform\":\"facebook\", \"result\": 0, \"errorMsg\": \"userCancel\", \"errorCode\":130}";
				if (pendingEvent != null) {
					if (pendingEvent.optString("eventName").equals("SwitchAccount")) {
						msg = "{\"callBackHandle\": \"SwitchAccountResult\", \"platform\":\"facebook\", \"result\": 0, \"errorMsg\": \"userCancel\", \"errorCode\":130}";
					}
				} 
				
				EventBus.getDefault().post(new CallbackEvent(msg));
			}

			@Override
			public void onError(FacebookException error) {
				Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
				// JSONObject.quote escapes the error text so the reply stays valid JSON.
				String msg = "{\"callBackHandle\": \"BindingResult\", \"platform\":\"facebook\", \"result\": 0, \"errorMsg\": "+JSONObject.quote(error.getMessage()) + ", \"errorCode\":140}";
				if (pendingEvent != null) {
					if (pendingEvent.optString("eventName").equals("SwitchAccount")) {
						msg = "{\"callBackHandle\": \"SwitchAccountResult\", \"platform\":\"facebook\", \"result\": 0, \"errorMsg\": "+JSONObject.quote(error.getMessage()) + ", \"errorCode\":140}";
					}
				}
				
				EventBus.getDefault().post(new CallbackEvent(msg));
			}
        });

		// The share dialog uses the same callback manager, so share results also arrive through
		// onActivityResult.
		shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(
		        callbackManager,
		        new FacebookCallback() {
					@Override
					public void onSuccess(Object object) {
						onShareSuccess((Sharer.Result) object);
					}

		            public void onShareSuccess(Sharer.Result result) {
		            	String msg = "{\"callBackHandle\": \"ShareResult\", \"platform\":\"facebook\", \"result\": 1}";
		            	EventBus.getDefault().post(new CallbackEvent(msg));
		            }

					@Override
					public void onCancel() {
						Toast.makeText(activity, "Cancle Share", Toast.LENGTH_LONG).show();
						// Share replies use callBackHandle ShareResult and the key errMsg, not
						// errorMsg.
						String msg = "{\"callBackHandle\": \"ShareResult\", \"platform\":\"facebook\", \"result\": 0, \"errMsg\": \" Cancle Share \"}";
						EventBus.getDefault().post(new CallbackEvent(msg));
					}

					@Override
					public void onError(FacebookException error) {
						Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
						String msg = "{\"callBackHandle\": \"ShareResult\", \"platform\":\"facebook\", \"result\": 0, \"errMsg\": "+JSONObject.quote(error.getMessage()) + "}";
						EventBus.getDefault().post(new CallbackEvent(msg));
					}
		        });
	}
	
	public void logPurchase(String currency, float purchaseAmount) {
		// The amount is the float's own decimal value, so 19.99f is logged as 19.99. Unknown
		// currency codes make Currency.getInstance throw.
		this.logger.logPurchase(new BigDecimal(Float.toString(purchaseAmount)), Currency.getInstance(currency));
	}
	
	public void  logEvent(String eventName,JSONObject customParam) {
		// A null customParam gives an empty Bundle, so the event is logged without parameters.
		Bundle bundle=toBundle(customParam);
		logger.logEvent(eventName, bundle);
	}

	public void login(JSONObject pendingEvent) {
		Log.i("FacebookAdapter", "into facebook:login");
		// Kept so the login callbacks can choose the reply type, and a later login overwrites it.
		this.pendingEvent = pendingEvent;
	    // Logging out first makes each login start without the previous session, and only
	    // public_profile is requested.
	    LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}
	
	public void logout() {
		LoginManager.getInstance().logOut();
		// The unbind reply is posted at once with result 1, without waiting for any callback.
		String msg = "{\"callBackHandle\": \"UnbindResult\", \"platform\":\"facebook\", \"result\": 1}";
		EventBus.getDefault().post(new CallbackEvent(msg));
	}

	public void logRegistration() {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method","inhouse");
        logger.logEvent("fb_mobile_complete_registration", parameters);
	}

	public void logTutorialCompletion() {
		Bundle parameters = new Bundle();
		// The tutorial id is fixed at "1", both inside the fb_content JSON and in fb_content_id.
		parameters.putString("fb_content", "{\"id\": \""+ "1" +"\", \"bFinished\": 1}");
		parameters.putString("fb_content_id", "1");
		parameters.putInt("fb_success", 1);

		logger.logEvent("fb_mobile_tutorial_completion", parameters);
	}
	
    
}
