package com.zalmevel.platform.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrilia.imkit.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.PersonCardActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From a colleague's card: his mobile opens the dialer; his landline with an extension is called after confirming, the extension dialled after a pause. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class PhoneCallTest {

    /** The phone's dialer, which takes tel: links of these actions. */
    private static void installPhoneApp(String... actions) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        pm.addActivityIfNotPresent(dialer);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("tel");
            pm.addIntentFilterForActivity(dialer, filter);
        }
    }

    @Test
    public void mobileOpensTheDialerAndALandlineWithExtensionIsCalledAfterConfirming() throws Exception {
        JsonObject data = CompanyServer.loadData();
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().has("loginid") && "lisi".equals(user.getAsJsonObject().get("loginid").getAsString())) {
                user.getAsJsonObject().addProperty("telephone", "0755-22222-888");
            }
        }
        CompanyServer server = AppTestSupport.startServer(data);
        try {
            installPhoneApp(Intent.ACTION_VIEW, Intent.ACTION_CALL);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
            PersonCardActivity card = AppTestSupport.openPersonCard(main, "李四").get();
            assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(card.getWindow().getDecorView(), "0755-22222-888") != null, 10));

            card.findViewById(R.id.phone_layout).performClick();
            AppTestSupport.clickInDialog(LanguageUtil.getText(card, "call_phone"));
            Intent dial = shadowOf(card).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, dial.getAction());
            assertEquals("tel:13800000002", dial.getDataString());

            card.findViewById(R.id.landline_layout).performClick();
            assertNull("nothing is called before confirming", shadowOf(card).getNextStartedActivity());
            ImTestSupport.clickInLatestDialog(LanguageUtil.getString(card, R.string.sure, "", ""));
            Intent call = shadowOf(card).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:0755-22222,888", call.getDataString());
        } finally {
            server.stop();
        }
    }
}
