/*
 * Receives WeChat SDK results for sent messages and card-package selection. onCreate picks the
 * configured app id, or the fixed literal when it is empty, creates the IWXAPI and passes the
 * launching intent to handleIntent. handleIntent calls onResp with the result. A card selection is
 * rebroadcast inside the app as "wx.fapiao.action" with the card JSON in "wxJson".
 */
package com.zalmevel.emobile7.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.StringUtil;

import weaver.fw.com.util.WeaverUtil;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private boolean isFromWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(StringUtil.isNotEmpty(WeaverUtil.WXAppid)){
            api = WXAPIFactory.createWXAPI(this, WeaverUtil.WXAppid, false);
        } else {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        switch (baseResp.getType()) {
            // A send-message result closes the screen whatever its error code.
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: // send-message response
                int errCode = baseResp.errCode;
                finish();
                break;
            case ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE: // card chosen from the WeChat card package
                // The cast holds because the switch case already matched the card-package command
                // type.
                ChooseCardFromWXCardPackage.Resp response =
                        (ChooseCardFromWXCardPackage.Resp) baseResp;
                String cards = response.cardItemList;
                Intent intent = new Intent();
                intent.putExtra("wxJson", cards);
                intent.setAction("wx.fapiao.action");
                // Setting the package keeps the card data inside this app's own receivers.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
                break;
            // Other response types leave this activity open, because this branch does not call
            // finish().
            default:
                break;
        }

    }
}
