/*
 * Stand-in for Google Play's in-app billing service, over an in-memory set of owned purchases.
 * Google Play is not rebuilt here. It answers unpaid: the purchase screen ends in "user cancelled"
 * unless a test's own call to pay() pays for it. Nothing in main registers it: a test binds it for
 * the service's BIND intent and plays the store's user.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final KeyPair storeKeys;
    /** SKU to {purchase data, signature, purchase token}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private String pendingPackage, pendingSku, pendingPayload;
    private int orders;

    public InAppBillingStandIn(Context context) throws GeneralSecurityException {
        this.context = context;
        // A fresh key pair for each instance signs the purchases, so the signatures verify only
        // against this instance's public key and not against the app's Google Play key.
        storeKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        // Any other version or type, subscriptions included, gets 3 here, while Google Play also
        // supports subscriptions and later API versions.
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 7);  // item already owned
            return answer;
        }
        pendingPackage = packageName;
        pendingSku = sku;
        pendingPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // type and continuationToken are ignored here: all owned items come back in one page with
        // no continuation token, while Google Play can split the list into pages.
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            skus.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = owned.values().iterator(); it.hasNext(); ) {
            if (it.next()[2].equals(purchaseToken)) {
                it.remove();
                return 0;
            }
        }
        return 8;  // item not owned
    }

    /** The user pays on the purchase screen: records the purchase and gives the screen's RESULT_OK data. */
    public synchronized Intent pay() throws Exception {
        if (pendingSku == null)
            throw new IllegalStateException("no purchase screen open");
        String token = UUID.randomUUID().toString();
        String data = new JSONObject()
                .put("orderId", "GPA.0000-" + (++orders))
                .put("packageName", pendingPackage)
                .put("productId", pendingSku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", pendingPayload)
                .put("purchaseToken", token)
                .toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(storeKeys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(pendingSku, new String[] {data, signature, token});
        pendingSku = null;
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /** The purchase screen's result data when the user leaves it without paying. */
    public synchronized Intent cancel() {
        pendingSku = null;
        return new Intent().putExtra("RESPONSE_CODE", 1);
    }
}
