/*
 * Parses the store's purchase data once, at construction, and keeps the raw text, signature and
 * item type for toString. Only orderId, productId (as sku) and purchaseToken are pulled out.
 */
package com.cylatra.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reported it: its purchase data JSON and that data's signature.
 */
public class Purchase {
	private final String itemType;
	private final String jsonPurchaseInfo;
	private final String signature;
	private final String orderId;
	private final String sku;
	private final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.jsonPurchaseInfo = jsonPurchaseInfo;
		this.signature = signature;
		// Throws JSONException when the data is not a JSON object; otherwise optString gives empty
		// strings, never null, for missing keys.
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		orderId = json.optString("orderId");
		sku = json.optString("productId");
		token = json.optString("purchaseToken");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "Purchase(" + itemType + "): " + jsonPurchaseInfo + " signature: " + signature;
	}
}
