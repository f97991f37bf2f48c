package com.zalmevel.platform;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2.8: a company page opens in the in-app browser, and the page drives native features through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity open(Intent intent) {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void opensThePageWithTheServersHeadersAndAnswersBridgeCalls() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("server", "http://127.0.0.1:1/emp");
        intent.putExtra("url", "http://127.0.0.1:1/app/index.html");
        intent.putExtra("title", "Apps");
        intent.putExtra("toheaders", "[{\"key\":\"emtoken\",\"value\":\"t1\"}]");
        WebViewActivity activity = open(intent);

        WebViewFragment fragment = activity.getWebViewFragment();
        BridgeWebView webView = fragment.webView;
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.1:1/app/index.html", shadow.getLastLoadedUrl());
        assertEquals("t1", shadow.getLastAdditionalHttpHeaders().get("emtoken"));

        // the page sets the native title
        webView.dispatch("setTitle", "{\"title\":\"Leave request\"}", "cb1");
        assertTrue(textShown(activity, "Leave request"));

        // a function that the client does not have is refused, not ignored
        webView.dispatch("noSuchApi", "{}", "cb2");
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("cb2") && script.contains("noSuchApi:not supported"));

        // closeWindow ends the screen
        webView.dispatch("closeWindow", "{}", "cb3");
        assertTrue(activity.isFinishing());
    }

    private static boolean textShown(android.app.Activity activity, String text) {
        List<android.view.View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.remove(0);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return true;
            }
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    views.add(g.getChildAt(i));
                }
            }
        }
        return false;
    }
}
