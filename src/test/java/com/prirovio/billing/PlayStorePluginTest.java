/*
 * Checks PlayStorePlugin end to end against InAppBillingStandIn. Each test starts a fresh game,
 * names "Shop" as the Unity object for replies, installs the store when billing should work, and
 * waits for replies through Game.await. Replies carry a "request" field (REQ_MISSING_PURCHASE,
 * REQ_BUY_ITEM or REQ_FINISH_ITEM) and payments made of purchaseData, signature and store.
 */
package com.prirovio.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.InAppBillingStandIn;
import com.prirovio.Game;
import com.prirovio.pandorabase.PandoraMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayStorePluginTest {
    PandoraMainActivity game;
    PlayStorePlugin shop;

    @Before
    public void startGame() throws Exception {
        game = Game.start(null);
        shop = PlayStorePlugin.getInstance();
        shop.setListenerObjct("Shop");
    }

    /** The store's user buys sku outside the game, as on another device. */
    static JSONObject own(InAppBillingStandIn store, String sku) throws Exception {
        // The payload is "payload-" plus the SKU; pay() returns the result intent the purchase
        // screen would give.
        store.getBuyIntent(3, "com.prirovio.pandorabase", sku, "inapp", "payload-" + sku);
        return new JSONObject(store.pay().getStringExtra("INAPP_PURCHASE_DATA"));
    }

    @Test
    public void setupRestoresOwnedPurchases() throws Exception {
        InAppBillingStandIn store = Game.installBillingStore();
        own(store, "gem");
        own(store, "coin");
        shop.initPaymentPlayStore();
        JSONObject restore = Game.await("REQ_MISSING_PURCHASE", 1).get(0);
        assertTrue(Game.sent().get(0).startsWith("Shop onPaymetComplete "));
        JSONArray payments = restore.getJSONArray("payments");
        assertEquals(2, payments.length());
        assertEquals("gem", new JSONObject(payments.getJSONObject(0).getString("purchaseData")).getString("productId"));
        assertEquals("coin", new JSONObject(payments.getJSONObject(1).getString("purchaseData")).getString("productId"));
        assertEquals("GOOGLE_PLAY_STORE", payments.getJSONObject(1).getString("store"));
        assertFalse(payments.getJSONObject(1).getString("signature").isEmpty());
    }

    @Test
    public void withoutBillingServiceSetupFailsAndNothingIsSent() throws Exception {
        // No store is installed, so binding fails; await with 0 runs the looper once, which lets
        // the failure be logged while Unity gets nothing.
        shop.initPaymentPlayStore();
        Game.await("REQ_MISSING_PURCHASE", 0);
        assertTrue(Game.sent().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PP_PLAYSTORE").stream()
                .anyMatch(l -> l.msg.startsWith("problem Setting up In-app Billing")));
    }

    @Test
    public void paidPurchaseReachesUnity() throws Exception {
        InAppBillingStandIn store = Game.installBillingStore();
        shop.initPaymentPlayStore();
        Game.await("REQ_MISSING_PURCHASE", 1);
        shop.googlePurchaseItem("gem", "user-42");
        // The purchase screen was started through startIntentSenderForResult.
        assertNotNull(shadowOf(game).getLastIntentSenderRequest());
        // Request code 0 must match what googlePurchaseItem passed to launchPurchaseFlow, or
        // handleActivityResult ignores the result.
        game.onActivityResult(0, Activity.RESULT_OK, store.pay());

        JSONObject bought = Game.await("REQ_BUY_ITEM", 1).get(0);
        assertTrue(bought.getBoolean("isSuccess"));
        JSONObject payment = bought.getJSONArray("payments").getJSONObject(0);
        JSONObject data = new JSONObject(payment.getString("purchaseData"));
        assertEquals("gem", data.getString("productId"));
        // The second googlePurchaseItem argument reaches the purchase as developerPayload.
        assertEquals("user-42", data.getString("developerPayload"));
        assertEquals(shop.getSignature("gem"), payment.getString("signature"));
    }

    @Test
    public void unpaidOrOwnedPurchaseFails() throws Exception {
        InAppBillingStandIn store = Game.installBillingStore();
        own(store, "coin");
        shop.initPaymentPlayStore();
        Game.await("REQ_MISSING_PURCHASE", 1);

        // The cancelled gem gives code 1. Buying the owned coin is refused by getBuyIntent with
        // code 7, so no screen opens and no activity result is needed.
        shop.googlePurchaseItem("gem", "");
        game.onActivityResult(0, Activity.RESULT_CANCELED, store.cancel());
        shop.googlePurchaseItem("coin", "");
        List<JSONObject> failed = Game.await("REQ_BUY_ITEM", 2);
        assertFalse(failed.get(0).getBoolean("isSuccess"));
        assertEquals("IabResult: User canceled. (response: 1)", failed.get(0).getString("message"));
        assertFalse(failed.get(1).getBoolean("isSuccess"));
        assertEquals("IabResult: Unable to buy item (response: 7)", failed.get(1).getString("message"));
        // The cancelled gem never entered the inventory, so its order ID lookup gives "".
        assertEquals("", shop.getOrderID("gem"));
    }

    @Test
    public void confirmingConsumesAndResendsTheRest() throws Exception {
        InAppBillingStandIn store = Game.installBillingStore();
        String gem = own(store, "gem").getString("orderId");
        String coin = own(store, "coin").getString("orderId");
        own(store, "star");
        shop.initPaymentPlayStore();
        Game.await("REQ_MISSING_PURCHASE", 1);

        // Two known order IDs and one unknown: only the two known ones are consumed, each answered
        // with REQ_FINISH_ITEM, and a resend lists the one purchase left.
        shop.confirmOrderID(gem + "," + coin + ",GPA.unknown");
        assertEquals(2, Game.await("REQ_FINISH_ITEM", 2).size());
        assertTrue(Game.await("REQ_MISSING_PURCHASE", 3).stream()
                .anyMatch(rest -> rest.optJSONArray("payments").length() == 1));
        assertEquals("", shop.getOrderID("gem"));
        // The store's own list holds only star, so both consumptions reached the store.
        assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").equals(List.of("star")));

        // An unknown SKU sends nothing. After star is consumed, the final REQ_MISSING_PURCHASE has
        // no payments key.
        shop.confirmSKU("unknown");
        shop.confirmSKU("star");
        JSONObject finished = Game.await("REQ_FINISH_ITEM", 3).get(2);
        assertTrue(finished.getJSONArray("payments").getJSONObject(0).getString("purchaseData").contains("\"star\""));
        assertFalse(Game.await("REQ_MISSING_PURCHASE", 4).get(3).has("payments"));
        // Seven messages = four REQ_MISSING_PURCHASE + three REQ_FINISH_ITEM, so the unknown order
        // ID and the unknown SKU sent nothing.
        assertEquals(7, Game.sent().size());
    }

    @Test
    public void lookUpsGiveTheOwnedPurchaseOrEmpty() throws Exception {
        InAppBillingStandIn store = Game.installBillingStore();
        JSONObject gem = own(store, "gem");
        shop.initPaymentPlayStore();
        JSONObject payment = Game.await("REQ_MISSING_PURCHASE", 1).get(0).getJSONArray("payments").getJSONObject(0);
        assertEquals(gem.getString("orderId"), shop.getOrderID("gem"));
        // getSignData gives the purchase JSON exactly as the store issued it.
        assertEquals(gem.toString(), shop.getSignData("gem"));
        assertEquals(payment.getString("signature"), shop.getSignature("gem"));
        // Lookups of a SKU not owned give "", not null.
        assertEquals("", shop.getOrderID("none"));
        assertEquals("", shop.getSignData("none"));
        assertEquals("", shop.getSignature("none"));
    }
}
