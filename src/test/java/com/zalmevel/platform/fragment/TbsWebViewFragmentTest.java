package com.zalmevel.platform.fragment;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.BrowserSelectActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.SettingActivity;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Web tabs: with X5 chosen as the default browser in the settings, the portal tab shows its page in the X5 web view. */
@RunWith(RobolectricTestRunner.class)
public class TbsWebViewFragmentTest {

    @Test
    public void thePortalTabLoadsItsPageInX5OnceChosen() throws Exception {
        AppTestSupport.startServer();
        MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
        AppTestSupport.openMeTab(main);
        main.findViewById(R.id.my_setting_layout).performClick();
        SettingActivity settings = AppTestSupport.openStarted(SettingActivity.class, 10).get();
        settings.findViewById(R.id.browse_setting).performClick();
        BrowserSelectActivity browsers = AppTestSupport.openStarted(BrowserSelectActivity.class, 10).get();
        ListView list = (ListView) AppTestSupport.findText(browsers.getWindow().getDecorView(), weaver.fw.com.util.LanguageUtil.getText(browsers, "browser_x5")).getParent();
        list.performItemClick(null, 1, 1);
        assertTrue(browsers.isFinishing());

        ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        TbsWebViewFragment[] portal = new TbsWebViewFragment[1];
        assertTrue("the portal tab is an X5 page", AppTestSupport.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof TbsWebViewFragment) {
                    portal[0] = (TbsWebViewFragment) f;
                }
            }
            return portal[0] != null;
        }, 5));
        assertEquals(CompanyServer.shared().getBaseAddress() + "/portal", portal[0].webView.getUrl());
    }
}
