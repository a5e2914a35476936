/*
 * Parses the purchase JSON once at construction and keeps the raw text and the signature exactly
 * as given, so getOriginalJson returns what the service sent.
 */
package com.prirovio.billing.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the purchase JSON and the signature over it.
 */
public class Purchase {
	String mItemType;
	String mOrderId;
	String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		// Malformed JSON throws JSONException, which IabHelper turns into -1002. Missing fields
		// become "" through optString, so a purchase without productId is filed under the SKU "".
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getItemType() { return mItemType; }
	public String getOrderId() { return mOrderId; }
	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
}
