/*
 * Builds a pushRegister IQ that tells the server this app's package, push type code, push token,
 * language and device id. The constructor stores the context before calling getQuery, which reads
 * it through getClientType and getToken. The XML is then fixed and returned by getChildElementXML.
 * getClientType picks a type code from config and device checks. getToken looks up the token for
 * that code from in-memory values, a push SDK and a shared preferences cache.
 */
package com.zalmevel.platform.xmpp.iq;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;

public class PushRegisterIQ extends BaseIQ {
    private Context context;
    private String xmlString;

    public PushRegisterIQ(Context context) {
        super();
        this.context = context;
        setPacketID(ActivityUtil.getUid());
        xmlString = "<query xmlns=\"" + this.getXmlns() + "\">";
        xmlString += this.getQuery();
        xmlString += "</query>";
        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/pushRegister";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    
    @Override
    public String getQuery() {
        JSONObject json = new JSONObject();
        try {
            // The type is chosen first because getToken uses it to decide where the token comes
            // from.
            String type = getClientType();
            String token = getToken(context, type);
            json.putOpt("packageName", context.getPackageName());
            json.putOpt("type", type);
            json.putOpt("extend", " ");
            json.putOpt("token",token);
            LogUtils.showErrorLog("HwPush", "start PushRegisterIQ token = " + token);
            json.putOpt("language", ActivityUtil.getLanguage(context));
            json.putOpt("mobileVersion", "7");
            json.putOpt("deviceid", WeaverUtil.getDeviceId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The config flag is checked before any device check, so when is_app_force_Jpush is set, "202"
     * is returned on every device; a null config skips the flag. Otherwise the first device check
     * that matches, in the order shown, picks 203, 204, 205 or 206, and no match gives 202.
     */
    public String getClientType() {
        String type = "202";
        if(WeaverApplication.config != null && WeaverApplication.config.is_app_force_Jpush) {
            type = "202";
        } else if(ActivityUtil.isXiaoMiPhone()) {
            type = "203";
        } else if(ActivityUtil.isHuaWeiPhone()) {
            type = "204";
        } else if(ActivityUtil.isVivoPhone()) {
            type = "205";
        } else if(ActivityUtil.isOppoPhone()) {
            type = "206";
        } else {
            type = "202";
        }
        return type;
    }

    /**
     * Each typed branch tries PushManager's in-memory value first and then its key in the
     * pushSharePreferences file, whose default is an empty string. Any other type asks
     * JPushInterface for its registration id, with no preferences fallback. Exceptions are printed
     * and leave token as last assigned.
     */
    public String getToken(Context context,String type) {
        String token = "";
        try {
            if("203".equals(type)) {
                token = PushManager.getInstance().xiaoMiRegist;
                try {
                    if(StringUtil.isEmpty(token)) {
                        // For 203 only, a missing in-memory value falls back to
                        // MiPushClient.getRegId before the preferences file.
                        token = MiPushClient.getRegId(context);
                    }
                    if (StringUtil.isEmpty(token)) {
                        SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences",
                                Context.MODE_PRIVATE);
                        // Reached only when both the in-memory and SDK lookups gave nothing. The
                        // key holds the last token saved by the else branch below.
                        token = preferences.getString("xiaomi_push_token", "");
                    } else {
                        // Only the 203 path writes a found token back to the cache.
                        // Commit writes synchronously on the calling thread.
                        SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                        preferences.edit().putString("xiaomi_push_token",token).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if("204".equals(type)) {
                token = PushManager.getInstance().huaWeiToken;
                try {
                    if(StringUtil.isEmpty(token)) {
                        SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences",
                                Context.MODE_PRIVATE);
                        // The 204, 205 and 206 branches only read their preference keys and never
                        // write them.
                        token = preferences.getString("huawei_push_token", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.showErrorLog("hwpush","token = "+token);
            } else if("205".equals(type)) {
                token = PushManager.getInstance().vivoToken;
                try {
                    if(StringUtil.isEmpty(token)) {
                        SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences",
                                Context.MODE_PRIVATE);
                        token = preferences.getString("vivo_push_token", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.showErrorLog("vivopush","token = "+token);
            } else if("206".equals(type)) {
                token = PushManager.getInstance().oppoToken;
                try {
                    if(StringUtil.isEmpty(token)) {
                        SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences",
                                Context.MODE_PRIVATE);
                        token = preferences.getString("oppo_push_token", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.showErrorLog("oppopush","token = "+token);
            } else {
                token = JPushInterface.getRegistrationID(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
}
