// Stand-in for the Google Play store behind the in-app billing service. It knows only the
// products it is given, and a buy ends unpaid unless setSelling(true) lets it sell.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub {
	private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, String> prices = new HashMap<>();
	private final Set<String> ownedTokens = new HashSet<>();
	private boolean selling;

	public PlayStore(Context context) {
		this.context = context;
	}

	public void addProduct(String productId, String price) {
		prices.put(productId, price);
	}

	public void setSelling(boolean selling) {
		this.selling = selling;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku)) {
				details.add(new JSONObject(Map.of("productId", sku, "type", type, "price", prices.get(sku))).toString());
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		// A product still owned and not consumed can be bought again here; the real store refuses
		// that with code 7, item already owned.
		answer.putInt("RESPONSE_CODE", prices.containsKey(sku) ? OK : ITEM_UNAVAILABLE);
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku)
				.putExtra("packageName", packageName).putExtra("developerPayload", developerPayload);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** The buy screen's answer to the buy intent: the result code and the data it returns. */
	public Pair<Integer, Intent> answerBuy(Intent buy) {
		if (!selling) {
			return Pair.create(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", USER_CANCELED));
		}
		String token = UUID.randomUUID().toString();
		ownedTokens.add(token);
		String purchase = new JSONObject(Map.of("orderId", "GPA." + token, "packageName", buy.getStringExtra("packageName"),
				"productId", buy.getStringExtra("sku"), "purchaseToken", token,
				"developerPayload", buy.getStringExtra("developerPayload"))).toString();
		// The signature is the data's hash code in hex, standing in for the store's key.
		return Pair.create(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", OK)
				.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", Integer.toHexString(purchase.hashCode())));
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return ownedTokens.remove(purchaseToken) ? OK : ITEM_NOT_OWNED;
	}
}
