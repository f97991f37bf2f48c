package com.zalmevel.platform;

import com.zalmevel.platform.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A workbench tile opens its company page in the in-app browser, and the page drives the native screen through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aTilesPageOpensAndDrivesTheNativeScreen() throws Exception {
        WebViewActivity page = AppTestSupport.openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        assertEquals(CompanyServer.shared().getBaseAddress() + "/notice/index.html", shadowOf(webView).getLastLoadedUrl());

        // the page sets the native title
        webView.dispatch("setTitle", "{\"title\":\"请假申请\"}", "cb1");
        assertNotNull(AppTestSupport.findText(page.getWindow().getDecorView(), "请假申请"));

        // a function that the client does not have is refused, not ignored
        webView.dispatch("noSuchApi", "{}", "cb2");
        assertEquals("noSuchApi:not supported", AppTestSupport.pageAnswer(webView, "cb2").getString("errMsg"));

        // closeWindow ends the screen
        webView.dispatch("closeWindow", "{}", "cb3");
        assertTrue(page.isFinishing());
    }
}
