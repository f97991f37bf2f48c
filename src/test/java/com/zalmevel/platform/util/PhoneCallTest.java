package com.zalmevel.platform.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.talrilia.imkit.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 8.7: a mobile number opens the dialer; a landline with extension is called after confirming, the extension dialled after a pause. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class PhoneCallTest {

    private static void installPhoneApp(String action) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial" + action.length());
        pm.addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        try {
            pm.addIntentFilterForActivity(dialer, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mobileNumberOpensTheDialer() {
        installPhoneApp(Intent.ACTION_VIEW);
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.callTel(card, "13800001111", "no number");
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:13800001111", dial.getDataString());

        ActivityUtil.callTel(card, "", "no number");
        assertNull(shadowOf(card).getNextStartedActivity());
        assertEquals("no number", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void landlineIsCalledAfterConfirmingWithItsExtension() {
        installPhoneApp(Intent.ACTION_CALL);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.callTelForLandline(card, "0755-22222-888", "no number");
        assertNull(shadowOf(card).getNextStartedActivity());
        ImTestSupport.clickInLatestDialog(LanguageUtil.getString(card, R.string.sure, "", ""));
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-22222,888", call.getDataString());
    }
}
