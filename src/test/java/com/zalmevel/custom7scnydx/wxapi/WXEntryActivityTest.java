package com.zalmevel.custom7scnydx.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12.8: WeChat's answers come back through WXEntryActivity, which hands them to the app and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void invoiceCardsAreBroadcastInsideTheApp() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ChooseCardFromWXCardPackage.Resp resp = new ChooseCardFromWXCardPackage.Resp();
        resp.cardItemList = "[{\"card_id\":\"c1\"}]";
        activity.onResp(resp);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("wx.fapiao.action", last.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), last.getPackage());
        assertEquals("[{\"card_id\":\"c1\"}]", last.getStringExtra("wxJson"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedLoginShowsWeChatsReasonAndCloses() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = -4;
        resp.errStr = "auth denied";
        activity.onResp(resp);
        assertEquals("auth denied", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
