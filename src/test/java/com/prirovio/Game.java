/*
 * Test helpers that start PandoraMainActivity with fresh plug-in singletons, register
 * InAppBillingStandIn as Play's billing service, and read back from the log what Unity was sent. A
 * test calls start, then installBillingStore if billing should work, drives the plug-ins, and uses
 * await to run the main looper until the expected replies exist. sent and await both read log
 * lines tagged "Unity".
 */
package com.prirovio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.prirovio.pandorabase.PandoraMainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the game started as Unity starts it, and what Unity was sent. */
public final class Game {
    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /** Launches PandoraMainActivity; the plug-ins' singletons start anew, as in a new process. */
    public static PandoraMainActivity start(Intent launch) throws Exception {
        // Each plug-in keeps a static _instance field; nulling it by reflection makes getInstance
        // build a new one, so no state from an earlier test leaks in.
        for (String name : new String[] {"com.prirovio.billing.PlayStorePlugin", "com.prirovio.gcm.GcmManager",
                "com.prirovio.webview.WebViewManager"}) {
            java.lang.reflect.Field f = Class.forName(name).getDeclaredField("_instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Cleared so that sent and await see only messages from this start.
        ShadowLog.clear();
        if (launch == null)
            launch = new Intent(Intent.ACTION_MAIN);
        // setup drives the activity through creation and resume before it is returned.
        return Robolectric.buildActivity(PandoraMainActivity.class, launch).setup().get();
    }

    /** Puts the billing stand-in on the device, bound for Google Play's BIND intent. */
    public static InAppBillingStandIn installBillingStore() throws Exception {
        InAppBillingStandIn store = new InAppBillingStandIn(RuntimeEnvironment.getApplication());
        ComponentName cn = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // The component must be known to the package manager and match the BIND filter, or
        // IabHelper's queryIntentServices check finds nothing. The last step makes bindService,
        // given that same explicit intent, hand back the store's binder.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(cn, new IntentFilter(BIND));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"), cn, store);
        return store;
    }

    /** The messages Unity was sent so far as "object method message". */
    public static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            sent.add(item.msg.substring("UnitySendMessage ".length()));
        return sent;
    }

    /** Runs the main looper until Unity has been sent n replies with this JSON "request"; gives them all. */
    public static List<JSONObject> await(String request, int n) throws Exception {
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<JSONObject> replies = new ArrayList<>();
            for (String s : sent()) {
                // The reply JSON starts at the first '{' after the object and method names.
                JSONObject o = new JSONObject(s.substring(s.indexOf('{')));
                if (request.equals(o.optString("request")))
                    replies.add(o);
            }
            // After 500 tries it returns whatever it has, roughly five seconds of sleeping. The
            // sleep lets billing worker threads post their results. With n of 0 it returns after a
            // single idle.
            if (replies.size() >= n || tries == 500)
                return replies;
            Thread.sleep(10);
        }
    }
}
