package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.widget.SystemShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SsoLoginUtil;

/**
 * 打开应用中心的网页应用：先向服务器取带认证的地址（/api/agent/client/link/msg 返回 tourl 和 toheaders），
 * 再在应用内网页打开
 */
public class FuncUtil {

    /**
     * 应用磁贴、菜单按钮：打开应用首页，logo 为应用图标地址（可为空）
     */
    public static void opemH5(Activity activity, String server, String corpid, String agentid, String logo, String title) {
        Map<String, Object> params = new HashMap<>();
        params.put("corpid", corpid);
        params.put("agentid", agentid);
        params.put("linkurl", "");
        params.put("em_client_type", "3");
        openAuthLink(activity, server, params, title, null, StringUtil.isNotEmpty(logo) ? logo : null);
    }

    /**
     * 聊天里的扩展应用：带当前会话，标题栏显示应用图标
     */
    public static void opemH5Extend(Activity activity, String server, String corpid, String agentid, String logo, String name, String targetId) {
        Map<String, Object> params = new HashMap<>();
        params.put("corpid", corpid);
        params.put("agentid", agentid);
        params.put("linkurl", "");
        params.put("target_id", targetId);
        params.put("em_client_type", "3");
        openAuthLink(activity, server, params, name, targetId, logo);
    }

    /**
     * 分享到聊天里的应用消息：与 SsoLoginUtil.openUrlInWebview 相同
     */
    public static void opemH5Msg(String content, Activity activity, String server, JSONObject json, String ptype, String targetId, String sendId, String logo) {
        SsoLoginUtil.openUrlInWebview(content, activity, server, json, ptype, targetId, sendId, logo);
    }

    /**
     * 取认证地址：返回服务器的 JSON（errcode 为 "0" 时带 tourl）
     */
    public static JSONObject requestAuthLink(Context context, String server, Map<String, Object> params) throws Exception {
        return OkHttpHelper.getInstance(context).postJsonAndGetJson(server + "/api/agent/client/link/msg", params);
    }

    private static void openAuthLink(final Activity activity, final String server, final Map<String, Object> params,
                                     final String title, final String targetId, final String logo) {
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "opening"), new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return requestAuthLink(activity, server, params);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                String errcode = ActivityUtil.getDataFromJson(result, "errcode");
                if ("0".equals(errcode)) {
                    Intent intent = webIntent(activity, server, result);
                    intent.putExtra("title", title);
                    intent.putExtra("corpid", String.valueOf(params.get("corpid")));
                    intent.putExtra("agentid", String.valueOf(params.get("agentid")));
                    if (targetId != null) {
                        intent.putExtra("targetId", targetId);
                    }
                    if (logo != null) {
                        intent.putExtra("logo", logo);
                    }
                    activity.startActivity(intent);
                } else {
                    String errmsg = ActivityUtil.getDataFromJson(result, "errmsg");
                    ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(errmsg + ":" + errcode));
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(activity, e);
            }
        });
    }

    /**
     * 服务器回复（tourl、toheaders）对应的网页页面
     */
    static Intent webIntent(Context context, String server, JSONObject result) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", ActivityUtil.getDataFromJson(result, "tourl"));
        JSONArray toheaders = ActivityUtil.getArrDataFromJson(result, "toheaders");
        if (toheaders != null && toheaders.length() > 0) {
            intent.putExtra("toheaders", toheaders.toString());
        }
        return intent;
    }

    /**
     * 把分享来的内容交给分享服务（share_url，相对地址时接在服务器地址后），返回服务器的 JSON（失败为 null）
     */
    public static JSONObject openH5ByServer(String shareText, String shareUrl) {
        try {
            String url = shareUrl;
            if (!url.startsWith("http")) {
                url = WeaverApplication.application.getServerAddressNoEmp() + (url.startsWith("/") ? "" : "/") + url;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("content", shareText);
            params.put("em_client_type", "3");
            return OkHttpHelper.getInstance(WeaverApplication.application).postJsonAndGetJson(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存到云盘：把当前页面收到的分享内容交给服务器配置的云盘服务（app_share_list 第一项），打开返回的页面
     */
    public static void openH54Cloud(Activity activity) {
        openH54Cloud(activity, null);
    }

    public static void openH54Cloud(final Activity activity, final SystemShareDialog dialog) {
        final AppShareInfo cloud = getCloudShareInfo();
        if (cloud == null || StringUtil.isEmpty(cloud.share_url)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "net_server_error"));
            activity.finish();
            return;
        }
        final String shareText = getSharedContent(activity.getIntent());
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "opening"), new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject result = openH5ByServer(shareText, cloud.share_url);
                if (result == null) {
                    throw new ServerMessageException(LanguageUtil.getText(activity, "net_server_error"));
                }
                return result;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String errcode = ActivityUtil.getDataFromJson(result, "errcode");
                if ("0".equals(errcode)) {
                    Intent intent = webIntent(activity, WeaverApplication.application.getServerAddress(), result);
                    intent.putExtra("title", cloud.share_name);
                    activity.startActivity(intent);
                } else {
                    ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(ActivityUtil.getDataFromJson(result, "errmsg")));
                }
                activity.finish();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ExceptionWorkAndToast.ExceptionToast(activity, e);
                activity.finish();
            }
        });
    }

    private static AppShareInfo getCloudShareInfo() {
        if (WeaverApplication.config == null || WeaverApplication.config.app_share_list == null
                || WeaverApplication.config.app_share_list.isEmpty()) {
            return null;
        }
        return WeaverApplication.config.app_share_list.get(0);
    }

    /**
     * 分享进来的内容：文件地址（多个时逗号分隔）或文字；登录后带回的分享在 share_form_brower 中
     */
    static String getSharedContent(Intent intent) {
        if (intent == null) {
            return "";
        }
        Bundle shared = intent.getBundleExtra("share_form_brower");
        if (shared != null) {
            ArrayList<Uri> files = shared.getParcelableArrayList("filearray");
            return getSharedContent(files != null ? new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                    : new Intent(Intent.ACTION_SEND).putExtras(shared));
        }
        StringBuilder sb = new StringBuilder();
        try {
            if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null) {
                    for (Uri uri : uris) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(uri.toString());
                    }
                }
            } else {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    sb.append(uri.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sb.length() == 0) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                sb.append(text);
            }
        }
        return sb.toString();
    }
}
