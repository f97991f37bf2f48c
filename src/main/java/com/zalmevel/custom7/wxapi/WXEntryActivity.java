/*
 * Receives results from the WeChat SDK and passes a card-package selection on to the rest of the
 * app as a broadcast. onCreate builds an IWXAPI with the configured app id, or with the fixed
 * literal when that id is empty. It then hands the launching intent to handleIntent, which
 * dispatches to onReq or onResp on this activity. onResp is where the screen always closes,
 * whether or not the result carried card data.
 */
package com.zalmevel.custom7.wxapi;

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
        //判断是否是选择发票返回
        if (baseResp.getType() == ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE) {
            ChooseCardFromWXCardPackage.Resp response =
                    (ChooseCardFromWXCardPackage.Resp) baseResp;
            // cardItemList is the card selection as a string, passed through unparsed for the
            // receiver to decode.
            String cards = response.cardItemList;
            Intent intent = new Intent();
            intent.putExtra("wxJson", cards);
            intent.setAction("wx.fapiao.action");
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            return;
        }
        // Every other response type still finishes, so this entry screen does not stay open once
        // the SDK has returned.
        finish();
    }
}
