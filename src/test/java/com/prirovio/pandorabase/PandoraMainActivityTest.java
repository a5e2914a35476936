/*
 * Checks PandoraMainActivity's start-up, its launch parameter and the device queries it answers
 * for Unity. Each test starts the game through Game.start, which clears the plug-in singletons and
 * the log, and drives lifecycle calls through the instrumentation.
 */
package com.prirovio.pandorabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prirovio.Game;
import com.prirovio.billing.PlayStorePlugin;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PandoraMainActivityTest {

    @Test
    public void gameStartShowsUnityAndForwardsToTheManifestClasses() throws Exception {
        PandoraMainActivity game = Game.start(null);
        // Both static references point at the started activity, and a UnityPlayer is the first
        // child of the content view.
        assertSame(game, UnityPlayer.currentActivity);
        assertSame(game, PandoraMainActivity.pandoraActivity);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Game.installBillingStore();
        PlayStorePlugin.getInstance().setListenerObjct("Shop");
        PlayStorePlugin.getInstance().initPaymentPlayStore();
        Game.await("REQ_MISSING_PURCHASE", 1);
        // Request code 7 does not belong to the billing purchase, and the activity logs it under
        // PANDORA_ACTIVITY_HELPER.
        game.onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(logged("PANDORA_ACTIVITY_HELPER", "onActivityResult   7"));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(game);
        // Destroying the activity unbinds exactly one service connection, the billing binding set
        // up just before.
        assertEquals(1, shadowOf(game.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void launchParameterIsTheUriQuery() throws Exception {
        PandoraMainActivity game = Game.start(new Intent(Intent.ACTION_MAIN, Uri.parse("pandora://open?a=1&b=2")));
        // The launch parameter is the query part of the launch URI.
        assertEquals("a=1&b=2", game.getExecParam());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(game);
        // A new intent received while paused replaces the parameter once the activity resumes.
        system.callActivityOnNewIntent(game, new Intent(Intent.ACTION_VIEW, Uri.parse("pandora://open?c=3")));
        system.callActivityOnResume(game);
        assertEquals("c=3", game.getExecParam());
        game.clearExecParam();
        assertEquals("", game.getExecParam());
        // A launch without a URI gives "".
        assertEquals("", Game.start(null).getExecParam());
    }

    @Test
    public void deviceQueries() throws Exception {
        PandoraMainActivity game = Game.start(null);
        JSONObject info = new JSONObject(game.getDeviceInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.MANUFACTURER, info.getString("manufacturer"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("apiLevel"));
        assertNotEquals("", game.getLanguage());

        ContentResolver resolver = game.getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 0);
        // checkAutoTime follows Settings.Global.AUTO_TIME: 0 gives false and 1 gives true.
        assertFalse(game.checkAutoTime());
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 1);
        assertTrue(game.checkAutoTime());

        AccountManager accounts = AccountManager.get(game);
        shadowOf(accounts).addAccount(new Account("one@gmail.com", "com.google"));
        shadowOf(accounts).addAccount(new Account("other", "com.example"));
        shadowOf(accounts).addAccount(new Account("two@gmail.com", "com.google"));
        // Only "com.google" accounts are listed, comma-separated in the order they were added.
        assertEquals("one@gmail.com,two@gmail.com", game.getGoogleAccount());

        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "abc");
        // The ID is derived from ANDROID_ID "abc" and compared with this fixed uppercase hex
        // string.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", game.getAdmobDeviceID());

        game.PandoraLog("GAME", "info line");
        game.PandoraError("GAME", "error line");
        // Both log calls write under the tag they are given.
        assertTrue(logged("GAME", "info line") && logged("GAME", "error line"));
    }

    /**
     * True only when a line with exactly this text was logged under the tag.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.equals(msg))
                return true;
        return false;
    }
}
