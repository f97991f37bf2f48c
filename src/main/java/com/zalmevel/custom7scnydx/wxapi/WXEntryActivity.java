/*
 * Handles WeChat SDK results for login and card-package selection, then closes itself. onCreate
 * creates the IWXAPI from the configured app id, or from the fixed literal when that id is empty.
 * It hands the launching intent to handleIntent, which calls back into onResp. A successful login
 * is packed into JSON and handed to WebViewFragment.wxLoginCallback. A card selection is
 * rebroadcast within the app, and each response type ends in finish().
 */
package com.zalmevel.custom7scnydx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.util.StringUtil;

import org.json.JSONObject;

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
        case ConstantsAPI.COMMAND_SENDAUTH: // auth (login) response
            // Only ERR_OK carries a usable authorization code; any other code falls through to a
            // toast showing the SDK's errStr.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                try {
                    // The cast holds because the type check above guarantees a SendAuth response.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String isWxAuth = resp.state;
                    JSONObject jsonObject = new JSONObject();
                    // The JSON keys mirror the SendAuth.Resp field names, so the web side receives
                    // them under the same names.
                    jsonObject.put("code", resp.code);
                    jsonObject.put("country", resp.country);
                    jsonObject.put("lang", resp.lang);
                    jsonObject.put("state", resp.state);
                    jsonObject.put("url", resp.url);
                    WebViewFragment.wxLoginCallback(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show();
            }
            finish();
            break;
        case ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE: // card chosen from the WeChat card package
            ChooseCardFromWXCardPackage.Resp response =
                    (ChooseCardFromWXCardPackage.Resp) baseResp;
            String cards = response.cardItemList;
            Intent intent = new Intent();
            intent.putExtra("wxJson", cards);
            intent.setAction("wx.fapiao.action");
            // The broadcast is restricted to this package, so only in-app receivers listening for
            // the same action get the card JSON.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            break;
        // Responses of any other type are ignored apart from closing the screen.
        default:
            finish();
            break;
        }
    }
}
