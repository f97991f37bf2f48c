package com.jaldera;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.jaldera.net.RemoteAuthentication;
import com.jaldera.net.RemoteGetChallengeStr;
import com.jaldera.net.RemoteUploadPayAuthKey;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import weaver.fw.com.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** A SOTER signature over the JSON: SHA-256 with RSA-PSS, salt length 20, in base64. */
    private static String signed(KeyPair key, String json) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA/PSS");
        signer.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 20, 1));
        signer.initSign(key.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    private static boolean unlocks(String json, String signature) {
        final boolean[] ok = new boolean[1];
        RemoteAuthentication check = new RemoteAuthentication();
        check.setRequest(json, signature, 20);
        check.setCallback(result -> ok[0] = result);
        check.execute();
        return ok[0];
    }

    /** Unlock opened again keeps a new auth key: the challenge signed with it unlocks, signed with the earlier one it does not. */
    @Test
    public void theChallengeUnlocksOnlySignedWithTheKeptAuthKey() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair earlier = rsa.generateKeyPair();
        KeyPair kept = rsa.generateKeyPair();
        RemoteUploadPayAuthKey upload = new RemoteUploadPayAuthKey("");
        upload.setRequest(new JSONObject().put("pub_key", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(kept.getPublic().getEncoded(), Base64.DEFAULT) + "-----END PUBLIC KEY-----\n").toString(), "signed by the ASK");
        upload.execute();
        final String[] challenge = new String[1];
        RemoteGetChallengeStr get = new RemoteGetChallengeStr();
        get.setCallback(result -> challenge[0] = result);
        get.execute();

        String json = new JSONObject().put("challenge", challenge[0]).put("fid", "1").toString();
        assertFalse(unlocks(json, signed(earlier, json)));
        assertTrue(unlocks(json, signed(kept, json)));
    }
}
