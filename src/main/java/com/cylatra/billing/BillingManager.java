/*
 * Wraps Google Play in-app billing version 3 in a lazily created singleton. init binds the store
 * service asynchronously, and querySkuDetails, purchase and onPurchaseReceived need that binding
 * to have arrived. querySkuDetails caches prices and posts QueryProductsResult. purchase opens the
 * buy screen, whose answer comes back through handleActivityResult as a PurchaseResult message.
 * Once the game has checked that purchase, onPurchaseReceived consumes it and passes the consume
 * code and cached price to the listener. Every game-facing answer is JSON text posted on EventBus.
 */
package com.cylatra.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.cylatra.CallbackEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton on Google Play's in-app billing service, version 3. init binds the service; the buy
 * screen answers through the activity's onActivityResult, which hands it to handleActivityResult.
 */
public class BillingManager {
	private static final String TAG = "BillingManager";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	// Request code of the buy screen.
	private static final int RC_PURCHASE = 10001;
	/**
	 * Created by the first getInstance call, so init's activity and the price cache are shared by
	 * all callers.
	 */
	private static BillingManager obj;

	private Activity activity;
	/**
	 * Null before onServiceConnected and after onServiceDisconnected.
	 */
	private IInAppBillingService service;
	/**
	 * Must be set before onPurchaseReceived, which calls it.
	 */
	private PurchaseListener purchaseListener;
	// Prices by product id, from product queries.
	private final Map<String, String> prices = new HashMap<>();

	public interface PurchaseListener {
		void onItemPurchased(PurchaseResult result, Purchase info);
	}

	private BillingManager() {
	}

	public static BillingManager getInstance() {
		if (obj == null) {
			obj = new BillingManager();
		}
		return obj;
	}

	public void init(Activity activity) {
		this.activity = activity;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the Play Store package makes the intent explicit, which bindService requires on
		// Android 5.0 and later.
		intent.setPackage("com.android.vending");
		activity.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public void setPurchaseListener(PurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	/**
	 * With the tests' store knowing only gems, ids gems and unknown give result 1 and products
	 * [{gems, $1.99}]; unknown ids are simply absent.
	 */
	public void querySkuDetails(List<String> productIds) {
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(productIds));
		try {
			Bundle details = service.getSkuDetails(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP, query);
			int code = details.getInt("RESPONSE_CODE");
			JSONObject msg = new JSONObject().put("callBackHandle", "QueryProductsResult").put("platform", "google");
			if (code == 0) {
				JSONArray products = new JSONArray();
				for (String detail : details.getStringArrayList("DETAILS_LIST")) {
					JSONObject product = new JSONObject(detail);
					String productId = product.getString("productId");
					// Cached for onPurchaseReceived's price; a later query for the same id
					// overwrites it.
					prices.put(productId, product.getString("price"));
					products.put(new JSONObject().put("productId", productId).put("price", product.getString("price")));
				}
				msg.put("result", 1).put("products", products);
			} else {
				msg.put("result", 0).put("errorCode", code);
			}
			post(msg.toString());
		} catch (RemoteException | JSONException e) {
			Log.e(TAG, "querySkuDetails failed", e);
		}
	}

	/** callBackInfo goes to the store as developer payload; the third argument is not used. */
	public void purchase(String productId, String callBackInfo, String third) {
		try {
			Bundle buy = service.getBuyIntent(API_VERSION, activity.getPackageName(), productId, ITEM_TYPE_INAPP, callBackInfo);
			int code = buy.getInt("RESPONSE_CODE");
			// A refusal, such as an unknown product, is answered at once as a failed
			// PurchaseResult, and no screen opens.
			if (code != 0) {
				postPurchaseFailure(code);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// The answer arrives in the activity's onActivityResult with RC_PURCHASE, which must
			// reach handleActivityResult.
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), RC_PURCHASE, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			Log.e(TAG, "purchase failed", e);
		}
	}

	/**
	 * Takes the buy screen's answer and returns true; returns false for any other request code.
	 * A paid answer gives the game exactly the keys LuoyuAdapter.verifyPurchase reads.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_PURCHASE) {
			return false;
		}
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// No answer at all counts as the store's code 1, cancelled by the user.
		int code = data == null ? 1 : data.getIntExtra("RESPONSE_CODE", 0);
		// When not selling, the tests' store answers RESULT_CANCELED with code 1, so the game gets
		// result 0 and errorCode 1.
		if (resultCode == Activity.RESULT_OK && code == 0 && purchaseData != null) {
			// quote embeds the purchase data and signature as JSON strings, so the game gets the
			// data as text, not as a nested object.
			post("{\"callBackHandle\": \"PurchaseResult\", \"platform\":\"google\", \"result\": 1, \"itemType\": \""
					+ ITEM_TYPE_INAPP + "\", \"jsonPurchaseInfo\": " + JSONObject.quote(purchaseData)
					+ ", \"signature\": " + JSONObject.quote(data.getStringExtra("INAPP_DATA_SIGNATURE")) + "}");
		} else {
			postPurchaseFailure(code);
		}
		return true;
	}

	/** Consumes the checked purchase at the store and tells the listener the store's answer. */
	public void onPurchaseReceived(String itemType, String jsonPurchaseInfo, String signature) {
		try {
			Purchase purchase = new Purchase(itemType, jsonPurchaseInfo, signature);
			// Consuming lets the product be bought again; in the tests a second consume of the
			// same token answers 8.
			int code = service.consumePurchase(API_VERSION, activity.getPackageName(), purchase.getToken());
			// The price is null if the product was never queried.
			purchaseListener.onItemPurchased(new PurchaseResult(code, prices.get(purchase.getSku())), purchase);
		} catch (RemoteException | JSONException e) {
			Log.e(TAG, "consumePurchase failed", e);
		}
	}

	public void onVerificationFailed(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	private void postPurchaseFailure(int code) {
		// code is the store's response code, or 1 when the buy screen returned no data.
		post("{\"callBackHandle\": \"PurchaseResult\", \"platform\":\"google\", \"result\": 0, \"errorCode\":" + code + "}");
	}

	private void post(String msg) {
		EventBus.getDefault().post(new CallbackEvent(msg));
	}
}
