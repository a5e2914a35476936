package com.prirovio;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.prirovio.billing.PlayStorePlugin;
import com.prirovio.gcm.GcmManager;
import com.prirovio.pandorabase.PandoraMainActivity;
import com.prirovio.webview.WebViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity engine's part and no more. It launches the game's activity with a
 * launch URI, then calls the plug-ins as a game script does at start; the log goes to stdout.
 * Run it with: mvn -B -q test -Dtest=UnityHost
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void start() throws Exception {
        // Sends every Log call to stdout, so the plug-ins' own logging shows in the run.
        ShadowLog.stream = System.out;
        PandoraMainActivity game = Game.start(new Intent(Intent.ACTION_MAIN, Uri.parse("pandora://start?stage=3&user=7")));

        PlayStorePlugin billing = PlayStorePlugin.getInstance();
        billing.setListenerObjct("PandoraManager");
        // No billing store is installed here, so setup fails and is only logged.
        billing.initPaymentPlayStore();
        GcmManager push = GcmManager.getInstance();
        push.setListenerObjct("PandoraManager");
        // With an empty sender no token is fetched, as GcmManagerTest shows.
        push.initGCM("");
        WebViewManager web = WebViewManager.getInstance();
        web.setListenerObjct("PandoraManager");
        web.initWebView();
        // Runs callbacks the plug-ins posted to the main looper before anything is printed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Prints the query of the launch URI, "stage=3&user=7".
        System.out.println("getExecParam: " + game.getExecParam());
        System.out.println("getDeviceInfo: " + game.getDeviceInfo());
    }
}
