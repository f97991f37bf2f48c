package com.jaldera;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15.2: a company page asks for the fingerprint through the JS bridge; a phone without a fingerprint reader answers status 0. */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintWebActivityTest {

    @Test
    public void aPhoneWithoutAReaderAnswersThePageWithStatusZero() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("server", "http://127.0.0.1:1/emp");
        open.putExtra("url", "http://127.0.0.1:1/app/index.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView webView = page.getWebViewFragment().webView;

        webView.dispatch("fingerprint", "{}", "cb1");
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(FingerPrintWebActivity.class.getName(), started.getComponent().getClassName());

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
