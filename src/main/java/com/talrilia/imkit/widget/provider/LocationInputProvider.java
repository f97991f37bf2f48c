package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.WeaverLocationActivity;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * "+" 面板的位置插件：在 WeaverLocationActivity 中选择位置，结果（请求码 1001）由 ConversationActivity 发送。
 */
public class LocationInputProvider extends InputProvider.ExtendProvider {

    public static final int LocationInputProvider_Open_req = 1001;
    Context context;

    public LocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // onPluginClick starts the map from this ConversationActivity.
        this.context = context;
        return R.drawable.rc_ic_location + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "rc_plugins_location");
    }

    @Override
    public void onPluginClick(View view) {
        ConversationActivity ca = (ConversationActivity) context;
        ca.startActivityForResult(new Intent(ca, WeaverLocationActivity.class), LocationInputProvider_Open_req);
    }
}
