package com.jaldera;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import weaver.fw.com.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A company page (a workbench tile after the login from the launcher) asks for the fingerprint through the JS bridge; a phone without a fingerprint reader answers status 0. */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintWebActivityTest {

    @Test
    public void aPhoneWithoutAReaderAnswersThePageWithStatusZero() throws Exception {
        AppTestSupport.startServer();
        WebViewActivity page = AppTestSupport.openWorkbenchApp(AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get(), "公告").get();
        BridgeWebView webView = page.getWebViewFragment().webView;

        // the page's script asks the bridge for the fingerprint
        webView.dispatch("fingerprint", "{}", "cb1");
        Intent started = AppTestSupport.nextStartedOf(FingerPrintWebActivity.class, 5);

        FingerPrintWebActivity finger = Robolectric.buildActivity(FingerPrintWebActivity.class, started).create().get();
        assertTrue(finger.isFinishing());
        ShadowActivity shadow = shadowOf(finger);
        shadowOf(page).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String call = "WeaverJSBridgeCallback(";
        JSONArray args = new JSONArray("[" + script.substring(script.lastIndexOf(call) + call.length(), script.lastIndexOf(')')) + "]");
        assertEquals("cb1", args.getString(0));
        assertEquals("0", new JSONObject(args.getString(1)).getString("finger_status"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }
}
