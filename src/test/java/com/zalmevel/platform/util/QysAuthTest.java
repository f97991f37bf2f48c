package com.zalmevel.platform.util;

import android.content.Intent;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From a page: the QYS auth page opens at the server's link with the auth path put before its query; a server that can't be reached is a failure for the page (866). */
@RunWith(RobolectricTestRunner.class)
public class QysAuthTest {

    @Test
    public void theAuthPageOpensAtTheServersLinkAndAnUnreachableServerFails() throws Exception {
        WebViewActivity page = AppTestSupport.openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        String base = CompanyServer.shared().getBaseAddress();

        webView.dispatch("qysAuth", "{\"close\":true}", "cb1");
        Intent auth = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
        assertEquals(base + "/qys/api/qys/encrypt/auth?appid=qys-auth", auth.getStringExtra("url"));
        assertTrue(auth.getBooleanExtra("isQYSAuth", false));
        assertTrue(auth.getBooleanExtra("isCloseQYS", false));
        assertTrue(PatternLockUtils.isCloseQYS);

        // the company server goes away; the page asks again (the first call, still open, is a cancel)
        CompanyServer.stopShared();
        webView.dispatch("qysAuth", "{\"close\":true}", "cb2");
        assertTrue(AppTestSupport.waitFor(() -> "qysAuth:fail".equals(lastErrMsg(webView, "cb2")), 15));
        assertEquals(-1, AppTestSupport.pageAnswer(webView, "cb2").getInt("errCode"));
        assertFalse(PatternLockUtils.isCloseQYS);
        assertNull(AppTestSupport.nextStartedOf(WebViewActivity.class, 1));
        assertFalse(page.isFinishing());
    }

    private static String lastErrMsg(BridgeWebView webView, String callbackId) {
        try {
            return AppTestSupport.pageAnswer(webView, callbackId).optString("errMsg");
        } catch (Throwable notYet) {
            return null;
        }
    }
}
