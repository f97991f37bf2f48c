/*
 * Turns a server-configured extension into a conversation input plugin. Setters supply its name,
 * logo media id, corp and agent ids, and an optional JSON extra. When the extra holds a non-empty
 * "extend_menu" array, a click flattens the menu tree into leveled SheetItems and shows them in a
 * dialog. Otherwise the choice comes from the extra's "islocal" flag: "1" opens an offline page in
 * WebViewActivity, and any other value opens an H5 extension through FuncUtil. The same choice is
 * made for each picked menu item, using that item's own JSON.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.OperateUtilMenuDialog;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.weaverlibrary.R;

/**
 * @类描述 对话扩展插件
 */
public class ExtendInputProvider extends InputProvider.ExtendProvider {

    private Context context;
    /**
     * The identity fields are filled through the setters and read on click; the corp id is shared
     * by every submenu item.
     */
    String corpid;
    String agentid;
    String extend_name;
    String extend_logo;
    String extend_url;
    /**
     * JSON text that may carry "extend_menu", "islocal", "extend_name" and "extend_logo".
     */
    String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ExtendInputProvider(RongContext context) {
        super(context);
        this.context = context;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public void setCorpid(String corpid) {
        this.corpid = corpid;
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }

    public void setExtend_logo(String extend_logo) {
        this.extend_logo = extend_logo;
    }

    public void setExtend_url(String extend_url) {
        this.extend_url = extend_url;
    }

    @Override
    public String obtainPluginDrawable(Context context) {

        // The icon is a URL: the current service URL plus "/api/media/get?media_id=" and the logo
        // media id.
        return RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + extend_logo;
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return extend_name;
    }

    @Override
    public void onPluginClick(View view) {

        try {
            // When the fragment has no activity, the activity AppClose reports as current is used
            // instead.
            Activity activity = this.getCurrentFragment().getActivity();
            if (activity == null) {
                activity = AppClose.getInstance().getCurrActivity();
            }
            String logoUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + extend_logo;
            if (StringUtil.isNotEmpty(extra)) {
                JSONObject extra_json_object = new JSONObject(extra);
                JSONArray extend_menu =  extra_json_object.optJSONArray("extend_menu");
                if (extend_menu!=null &&  extend_menu.length()>0) {
                    List<SheetItem> sheetItems = new ArrayList<>();
                    // The first sheet item is the extension itself at level 1, built from the
                    // extra's own name and logo. The menu entries below it start at level 2.
                    String extend_name = ActivityUtil.getDataFromJson(extra_json_object, "extend_name");
                    String extend_logo = ActivityUtil.getDataFromJson(extra_json_object, "extend_logo");
                    String logoUrl_ = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + extend_logo;
                    SheetItem sheetItem = new SheetItem(logoUrl_, extend_name, "#000000", 1);
                    sheetItem.setExtra(extra_json_object.toString());
                    sheetItems.add(sheetItem);
                    initMenuList(extend_menu,sheetItems,2);
                    // The dialog title uses the name from the setter, not the one read from the
                    // extra.
                    createMenuPopInConversation(activity,this.extend_name, sheetItems);
                    return;
                }
                // The "islocal" value is passed as isLocalMenu's extend_url argument; only "1"
                // counts as local.
                String extend_url = ActivityUtil.getDataFromJson(extra_json_object, "islocal");
                if (this.isLocalMenu(activity, logoUrl, extend_url, extend_name, extra, corpid, agentid)) {
                    return;
                }
            }
            // Reached when there is no extra, or it has no menu and is not local. Any exception in
            // the click is logged and nothing opens.
            FuncUtil.opemH5Extend(activity, RongContext.getInstance().getCurrentServiceUrl(), corpid, agentid, logoUrl, extend_name, getCurrentConversation().getTargetId());
        }catch (Exception e){
            e.printStackTrace();
        }
    };

    /**
     * Walks the menu depth-first, adding each item before its children at level + 1. For example,
     * with [A{extend_menu:[B]}, C] and level 2 the result is A(2), B(3), C(2). Each item keeps its
     * own JSON object as extra.
     */
    private void initMenuList(JSONArray extend_menu, List<SheetItem> sheetItems, int level) throws JSONException {
        for (int i = 0; i < extend_menu.length(); ++i) {
            JSONObject menuItem = extend_menu.getJSONObject(i);
            String extend_name = ActivityUtil.getDataFromJson(menuItem, "extend_name");
            String extend_logo = ActivityUtil.getDataFromJson(menuItem, "extend_logo");
            String logoUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + extend_logo;
            SheetItem sheetItem = new SheetItem(logoUrl, extend_name, "#000000", level);
            sheetItem.setExtra(menuItem.toString());
            sheetItems.add(sheetItem);
            JSONArray submenu = menuItem.optJSONArray("extend_menu");
            if (submenu != null && submenu.length() > 0) {
                initMenuList(submenu,sheetItems,level+1);
            }
        }
    }

    /**
     * Returns true only after starting WebViewActivity for an entry flagged "1". The activity gets
     * the "offlineExtendApp" url marker, localApptype 1000 and the whole extra JSON; any other
     * flag returns false so the caller opens the H5 route.
     */
    private boolean isLocalMenu(Activity activity,String logoUrl, String extend_url, String extend_name, String extra, String corpid, String agentid) {
        if (StringUtil.isNotEmpty(extend_url) && extend_url.equals("1")) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", extend_name);
            intent.putExtra("offlineAppData", extra);
            intent.putExtra("logo", logoUrl);
            intent.putExtra("url", "offlineExtendApp");
            intent.putExtra("corpid", corpid);
            intent.putExtra("agentid", agentid);
            intent.putExtra("localApptype", 1000);
            intent.putExtra("targetId", getCurrentConversation().getTargetId());
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 创建会话中的扩展菜单弹窗
     */
    private void createMenuPopInConversation(final Activity activity, String title, List<SheetItem> sheetItems) {

        OperateUtilMenuDialog menuDialog = new OperateUtilMenuDialog(activity);
        menuDialog.setTitle(title);
        menuDialog.setItemLayout(R.layout.icon_percentage_dialog);
        menuDialog.setSheetItems(sheetItems, new OperateUtilMenuDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(SheetItem sheetItem) {
                // Items without extra JSON do nothing when picked.
                String extra__ = sheetItem.getExtra();
                if (StringUtil.isNotEmpty(extra__)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra__);
                        String extend_url = ActivityUtil.getDataFromJson(jsonObject, "islocal");
                        String extend_name = ActivityUtil.getDataFromJson(jsonObject, "extend_name");
                        String extend_logo = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + ActivityUtil.getDataFromJson(jsonObject, "extend_logo");
                        String agentid = ActivityUtil.getDataFromJson(jsonObject, "agentid");
                        // A picked item without its own agentid is sent with "0"; corpid always
                        // comes from this provider's field.
                        if(TextUtils.isEmpty(agentid)){
                            agentid="0";
                        }
                        if (isLocalMenu(activity,extend_logo, extend_url, extend_name, extra__, corpid, agentid)) {
                            return;
                        }
                        FuncUtil.opemH5Extend(activity, RongContext.getInstance().getCurrentServiceUrl(), corpid, agentid, extend_logo, extend_name, getCurrentConversation().getTargetId());

                    } catch (JSONException e) {
                        // Malformed item JSON is logged and the dialog click opens nothing.
                        e.printStackTrace();
                    }
                }
            }
        });
        menuDialog.show();
    }
}
