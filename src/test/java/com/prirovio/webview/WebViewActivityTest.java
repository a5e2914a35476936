/*
 * Tests the web page feature end to end under Robolectric. open() starts the game, points the
 * WebViewManager singleton at a listener and asks it to open a URL at a given size, then builds
 * the WebViewActivity from the intent the game started. The tests check the loaded page, its size,
 * link handling, the "Pandora" JavaScript bridge and the close paths, and read the replies to the
 * game back through Game.sent().
 */
package com.prirovio.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prirovio.Game;
import com.prirovio.pandorabase.PandoraMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Unity opens the page; the WebViewActivity it started is brought up. */
    static WebViewActivity open(String listener, int width, int height) throws Exception {
        PandoraMainActivity game = Game.start(null);
        WebViewManager web = WebViewManager.getInstance();
        // The listener is the name that replies are addressed to, so each expected Game.sent()
        // entry starts with "Web".
        web.setListenerObjct(listener);
        web.initWebView();
        web.openURL("https://example.com/notice", width, height);
        // openURL only asks the game activity to start WebViewActivity, and Robolectric records
        // that intent instead of launching it. The test takes the intent here and builds the
        // activity by hand, and setup() runs it up to resumed.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    }

    @Test
    public void webViewShowsThePageAndAnswersUnity() throws Exception {
        WebViewActivity page = open("Web", 300, 200);
        WebView webview = page.getWindow().getDecorView().findViewWithTag("webview");
        ShadowWebView shadow = shadowOf(webview);
        assertEquals("https://example.com/notice", shadow.getLastLoadedUrl());
        ViewGroup.LayoutParams size = page.getWindow().getDecorView().findViewWithTag("webviewContent").getLayoutParams();
        assertEquals(300, size.width);
        assertEquals(200, size.height);
        // True means the WebViewClient keeps the link inside this WebView, and the next assertion
        // shows that the WebView then loads the link itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webview, "https://example.com/next"));
        assertEquals("https://example.com/next", shadow.getLastLoadedUrl());

        // The page reaches the app only through the object registered under the JavaScript name
        // "Pandora".
        WebViewActivity.WebViewInterface js = (WebViewActivity.WebViewInterface) shadow.getJavascriptInterface("Pandora");
        js.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        js.sendMessage("done");
        assertTrue(page.isFinishing());
        // sendMessage both finishes the page and forwards its text to the listener's onWebMessage.
        assertEquals(List.of("Web onWebMessage done"), Game.sent());

        page = open("Web", 0, 0);
        // A width and height of 0 make the content fill the window instead of giving it a 0-pixel
        // box.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                page.getWindow().getDecorView().findViewWithTag("webviewContent").getLayoutParams().width);
        ((WebViewActivity.WebViewInterface) shadowOf((WebView) page.getWindow().getDecorView().findViewWithTag("webview"))
                .getJavascriptInterface("Pandora")).close();
        assertTrue(page.isFinishing());
        page = open("Web", 0, 0);
        page.getWindow().getDecorView().findViewWithTag("closeBtn").performClick();
        assertTrue(page.isFinishing());
        // The list holds only the close button's reply, so by now it contains neither the earlier
        // "done" nor anything from the JavaScript close().
        assertEquals(List.of("Web onWebMessage close"), Game.sent());
    }

    @Test
    public void withNoListenerRepliesAreDropped() throws Exception {
        WebViewActivity page = open(null, 0, 0);
        page.getWindow().getDecorView().findViewWithTag("closeBtn").performClick();
        assertTrue(page.isFinishing());
        // With a null listener the close still finishes the page, but the reply is only logged as
        // an error and never sent.
        assertTrue(Game.sent().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PandoraWebview").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.equals("mListenerObject is NULL")));
    }
}
