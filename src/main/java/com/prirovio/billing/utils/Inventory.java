/*
 * Holds purchases keyed by SKU, at most one per SKU; only code in this package can add to it,
 * through addPurchase.
 */
package com.prirovio.billing.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases, by SKU, in the order the service reported them.
 */
public class Inventory {
	/**
	 * A LinkedHashMap keeps the order purchases were added in; putting an existing SKU replaces
	 * its purchase but keeps its place.
	 */
	Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void erasePurchase(String sku) {
		mPurchaseMap.remove(sku);
	}

	public boolean hasPurchaseByOrderId(String orderId) {
		return getPurchaseByOrderId(orderId) != null;
	}

	/**
	 * Linear scan. Order IDs come from optString, so a purchase without one holds "" and matches a
	 * lookup of "".
	 */
	public Purchase getPurchaseByOrderId(String orderId) {
		for (Purchase p : mPurchaseMap.values()) {
			if (p.getOrderId().equals(orderId))
				return p;
		}
		return null;
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
