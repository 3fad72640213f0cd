/*
 * Immutable pair handed to the purchase listener: the store's consume code, 0 on success, and the
 * cached price, null if never queried.
 */
package com.cylatra.billing;

/**
 * The store's answer code for a purchase, with the price the product query gave for it.
 */
public class PurchaseResult {
	private final int code;
	private final String price;

	public PurchaseResult(int code, String price) {
		this.code = code;
		this.price = price;
	}

	public int getCode() {
		return code;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "PurchaseResult code: " + code + " price: " + price;
	}
}
