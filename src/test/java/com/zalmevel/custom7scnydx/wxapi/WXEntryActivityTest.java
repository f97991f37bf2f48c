package com.zalmevel.custom7scnydx.wxapi;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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

/** WeChat's answers come back through WXEntryActivity, started by WeChat with its answer, which hands them to the app and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat answers: it starts the app's WXEntryActivity through the SDK's message channel with the answer; the screen it starts. */
    private static WXEntryActivity answeredByWeChat(BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = new Bundle();
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(weChat, args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    @Test
    public void invoiceCardsAreBroadcastInsideTheApp() {
        ChooseCardFromWXCardPackage.Resp resp = new ChooseCardFromWXCardPackage.Resp();
        resp.cardItemList = "[{\"card_id\":\"c1\"}]";
        WXEntryActivity activity = answeredByWeChat(resp);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("wx.fapiao.action", last.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), last.getPackage());
        assertEquals("[{\"card_id\":\"c1\"}]", last.getStringExtra("wxJson"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedLoginShowsWeChatsReasonAndCloses() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = -4;
        resp.errStr = "auth denied";
        WXEntryActivity activity = answeredByWeChat(resp);
        assertEquals("auth denied", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
