package com.zalmevel.platform.util;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;

public class ActivityUtil {

    /**
     * Uses external storage only when it is mounted; otherwise it uses the app files directory.
     * mkdirs is called on every use, and its result is ignored, so an existing directory is fine.
     */
    private static String getFilePath() {
        String path = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().toString();
        }
        if (path != null) {
            path = path + "/Android/data/" + WeaverApplication.application.getPackageName() + "/photo";
            File f = new File(path);
            f.mkdirs();
        }
        else {
            path = RongContext.getInstance().getFilesDir().getPath() + "photo";
            File f = new File(path);
            f.mkdirs();
        }
        return path;
    }

    /**
     * The file name iconId_name_rong.png acts as a cache key. An existing file is returned as is,
     * without being copied again. Exceptions are only logged, and the same File is returned
     * whether or not the copy finished.
     */
    public static File getFileFromDrawable(int iconId, String name) {
        File resultFile = null;
        FileOutputStream os = null;
        InputStream in = null;
        try {
            resultFile = new File(getFilePath(), iconId + "_" + name + "_rong.png");
            if (resultFile.exists()) {
                return resultFile;
            }
            in = RongContext.getInstance().getResources().openRawResource(iconId);
            os = new FileOutputStream(resultFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = in.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultFile;
    }

    /**
     * Resolves every id through the server, with no local lookup and no local write. Each entry is
     * put into the request, so the request has one element per input. A non-"0" errcode or any
     * exception yields an empty array. Unlike the local-first variant, each result carries a
     * "send" flag.
     */
    public static JSONArray getUserDataByServer(Context context, List<String> userList) {
        JSONArray arr = new JSONArray();
        JSONArray result = new JSONArray();

        for (String string : userList) {
            String id = null;
            try {
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                // Strips our own ryudid from whichever side it sits. For example, with ryudid
                // "r9", "5|r9" and "r9|5" both become "5".
                if (string.contains("|")) {
                    id = string.replace(ryudid + "|", "");
                    id = id.replace("|" + ryudid, "");
                }
                else {
                    id = string;
                }
            } catch (Exception e) {
                id = null;
                e.printStackTrace();
            }

            arr.put(id);
        }
        if (arr.length() > 0) {
            try {
                JSONObject returnValue = MessageUtils.getUsersfromServer(context, arr);
                String errCode = getDataFromJson(returnValue, "errcode");
                if ("0".equals(errCode)) {
                    JSONArray userListArray = getArrDataFromJson(returnValue, "userlist");
                    for (int i = 0; i < userListArray.length(); i++) {
                        JSONObject object = userListArray.getJSONObject(i);
                        String name = getDataFromJson(object, "base_user_name");
                        // The flag is stored as the text "true" or "false", not as a JSON boolean.
                        boolean send = canSendMsg(object);
                        if (StringUtil.isEmpty(name)) {
                            name = getDataFromJson(object, "name");
                        }
                        String avatar = getDataFromJson(object, "avatar");
                        String id = getDataFromJson(object, "id");
                        String pinyin = getDataFromJson(object, "name_simple_pingyin");
                        JSONObject userObj = new JSONObject();
                        userObj.put("send", send + "");
                        userObj.put("user_name", name);
                        userObj.put("user_avatar", avatar);
                        userObj.put("userId", id);
                        userObj.put("simple_pinyin_name", pinyin);
                        result.put(userObj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Answers from the local store first and sends only the misses to the server, in a single
     * request. The server result is cached locally. The output lists local hits first, then server
     * entries in the order the server returns them.
     */
    public static JSONArray getUserDataIfNoLocalByServer(Context context, List<String> userList) {
        JSONArray arr = new JSONArray();
        JSONArray result = new JSONArray();
        for (String string : userList) {
            // Empty entries and the literal text "null" (in any case) are dropped.
            if (StringUtil.isNotEmpty(string) && !"null".equalsIgnoreCase(string)) {
                // Keeps the part before the first "|". For example, "5|r9" becomes "5". This
                // assumes the user id comes first.
                if (string.contains("|")) {
                    string = string.substring(0, string.indexOf("|"));
                }
                Map<String, String> userInfoMap = null;
                try {
                    // A query exception is handled like a miss, so that id is fetched from the
                    // server.
                    userInfoMap = SQLTransaction.getInstance().queryUserInfoByID(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userInfoMap != null && !userInfoMap.isEmpty()) {
                    JSONObject userObj = new JSONObject();
                    try {
                        String name = userInfoMap.get("user_name");
                        String avatar = userInfoMap.get("user_avatar");
                        userObj.put("user_name", name);
                        userObj.put("user_avatar", avatar);
                        userObj.put("userId", string);
                        userObj.put("simple_pinyin_name", userInfoMap.get("simple_pinyin_name"));
                        result.put(userObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    arr.put(string);
                }
            }
        }
        if (arr.length() > 0) {
            try {
                JSONObject returnValue = MessageUtils.getUsersfromServer(context, arr);
                String errCode = getDataFromJson(returnValue, "errcode");
                if ("0".equals(errCode)) {
                    HrmUtil.getInstance().insertBaseAllUserData(returnValue);
                    JSONArray userListArray = getArrDataFromJson(returnValue, "userlist");
                    for (int i = 0; i < userListArray.length(); i++) {
                        JSONObject object = userListArray.getJSONObject(i);
                        String name = getDataFromJson(object, "base_user_name");
                        if (StringUtil.isEmpty(name)) {
                            name = getDataFromJson(object, "name");
                        }
                        String avatar = getDataFromJson(object, "avatar");
                        String id = getDataFromJson(object, "id");
                        String pinyin = getDataFromJson(object, "name_simple_pingyin");
                        JSONObject userObj = new JSONObject();
                        userObj.put("user_name", name);
                        userObj.put("user_avatar", avatar);
                        userObj.put("userId", id);
                        userObj.put("simple_pinyin_name", pinyin);
                        result.put(userObj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds the UserInfo for a conversation id. An id with "|" or an all-integer id counts as
     * private; any other id counts as a discussion, and for those only an icon is resolved.
     * Returns null for an empty id, for a discussion with no icon, or when any step before the
     * lookup throws.
     */
    public static UserInfo setUserInfo(String userId) {
        UserInfo userInfo = null;
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        Conversation.ConversationType type = Conversation.ConversationType.DISCUSSION;
        //去掉ryudid后的id，用于查询和计时；userInfo本身仍使用原始id
        String targetId = userId;
        Map<String, String> userInfoMap;

        try {
            if (!StringUtil.isNotEmpty(userId)) {
                return userInfo;
            }
            // Removes our own ryudid from either side of the pair. For example, with ryudid "r9",
            // both "17|r9" and "r9|17" become "17". The returned UserInfo still carries "17|r9".
            if (userId.contains("|")) {
                targetId = targetId.replace(ryudid + "|", "");
                targetId = targetId.replace("|" + ryudid, "");
                type = Conversation.ConversationType.PRIVATE;
            }
            else {
                if (MessageUtils.isInteger(userId)) {
                    type = Conversation.ConversationType.PRIVATE;
                }
            }
            // Discussion ids return here without a name. The icon path is a media id served by the
            // current service URL.
            if (type != Conversation.ConversationType.PRIVATE) {
                String path = MessageUtils.getGroupIconFromFileData(targetId);
                if (StringUtil.isNotEmpty(path)) {
                    path = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + path;
                    userInfo = new UserInfo(targetId, null, Uri.parse(path));
                }
                return userInfo;
            }
            // Only private ids reach the local database, and they are looked up by the stripped
            // id.
            userInfoMap = SQLTransaction.getInstance().queryUserInfoByID(targetId);
        } catch (Exception e) {
            e.printStackTrace();
            return userInfo;
        }
        try {
            // A missing row or an empty user_name both fall through to the server. The server
            // reply is written into the local store before it is read, so the next call can be
            // answered locally.
            if (userInfoMap == null || (userInfoMap != null && StringUtil.isEmpty(userInfoMap.get("user_name")))) {
                JSONObject returnValue = MessageUtils.getUserDatafromServer(RongContext.getInstance(), targetId);
                if (returnValue != null) {
                    String errCode = getDataFromJson(returnValue, "errcode");
                    if ("0".equals(errCode)) {
                        HrmUtil.getInstance().insertBaseAllUserData(returnValue);
                        JSONArray userListArray = getArrDataFromJson(returnValue, "userlist");
                        if (userListArray.length() > 0) {
                            JSONObject object = userListArray.getJSONObject(0);
                            String name = getDataFromJson(object, "base_user_name");
                            if (StringUtil.isEmpty(name)) {
                                name = getDataFromJson(object, "name");
                            }
                            String avatar = getDataFromJson(object, "avatar");
                            // The avatar field must hold a JSON object. If parsing fails, control
                            // jumps to the outer catch with userInfo still null.
                            JSONObject verifyjson = new JSONObject(avatar);
                            userInfo = new UserInfo(userId, name, null);
                            userInfo.setPortraitUri(getIconUri(verifyjson, userInfo));
                            String work_cond_txt = getDataFromJson(object, "work_cond_txt");
                            String work_cond_icon = getDataFromJson(object, "work_cond_icon");
                            // The count fields are stored on userInfo even when no timer is
                            // registered.
                            userInfo.count_clear_type = getDataFromJson(object, "count_clear_type");
                            userInfo.count_type = getDataFromJson(object, "count_type");
                            // A timer is registered only when count_clear_type is "0" and
                            // count_type is "2". It is keyed by the stripped targetId, not by the
                            // original userId.
                            if (StringUtil.isNotEmpty(userInfo.count_clear_type) && "0".equals(userInfo.count_clear_type)) {
                                if (StringUtil.isNotEmpty(userInfo.count_type) && "2".equals(userInfo.count_type)) {
                                    String count_cycle = getDataFromJson(object, "count_cycle");
                                    String tenant_corpid_temp = getDataFromJson(object, "agentid");
                                    JSONObject tenant_info = MessageUtils.getJSONFromJson(object, "tenant_info");
                                    // The server reply nests tenant_corpid inside tenant_info. The
                                    // local extra1 config keeps it at the top level.
                                    String tenant_corpid_temp2 = getDataFromJson(tenant_info, "tenant_corpid");
                                    // A failure here is caught on its own, so work_cond_icon and
                                    // work_cond_txt below are still set.
                                    try {
                                        RongContext.getInstance().addTimerData(WeaverApplication.application, userInfo.count_type, count_cycle, tenant_corpid_temp, tenant_corpid_temp2, targetId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            userInfo.work_cond_icon = work_cond_icon;
                            userInfo.work_cond_txt = work_cond_txt;
                        }
                    }
                }
            }
            else {
                String name = userInfoMap.get("user_name");
                String avatar = userInfoMap.get("user_avatar");
                JSONObject verifyjson = new JSONObject(avatar);
                userInfo = new UserInfo(userId, name, null);
                userInfo.setPortraitUri(getIconUri(verifyjson, userInfo));
                //从本地extra1中读取计数配置
                try {
                    String extra1 = userInfoMap.get("extra1");
                    if (StringUtil.isNotEmpty(extra1)) {
                        JSONObject config = new JSONObject(extra1);
                        userInfo.count_clear_type = getDataFromJson(config, "count_clear_type");
                        userInfo.count_type = getDataFromJson(config, "count_type");
                        if (StringUtil.isNotEmpty(userInfo.count_clear_type) && "0".equals(userInfo.count_clear_type)) {
                            if (StringUtil.isNotEmpty(userInfo.count_type) && "2".equals(userInfo.count_type)) {
                                String count_cycle = getDataFromJson(config, "count_cycle");
                                String tenant_corpid_temp = getDataFromJson(config, "agentid");
                                String tenant_corpid_temp2 = getDataFromJson(config, "tenant_corpid");
                                try {
                                    RongContext.getInstance().addTimerData(WeaverApplication.application, userInfo.count_type, count_cycle, tenant_corpid_temp, tenant_corpid_temp2, targetId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userInfo.work_cond_icon = userInfoMap.get("work_cond_icon");
                userInfo.work_cond_txt = userInfoMap.get("work_cond_txt");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These suffixes are tested on the original userId. When they match, the localized
            // "bida" text replaces whatever name was resolved.
            if (userId.endsWith("|bing") || userId.endsWith("|ding")) {
                userInfo.setName(LanguageUtil.getText(WeaverApplication.application, "bida"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Picks the portrait in this order: media_id, then the "default" path, then the placeholder
     * "default_show_name". For the placeholder, show_name and show_color are written onto
     * userInfo, so this method changes its argument.
     */
    public static Uri getIconUri(JSONObject object, UserInfo userInfo) {
        Uri avatarUri = null;
        String media_id = getDataFromJson(object, "media_id");
        String defaultUrl = getDataFromJson(object, "default");
        try {
            if (StringUtil.isNotEmpty(media_id)) {
                // For example, media_id "m1" gives "<current service
                // url>/api/media/get?media_id=m1".
                avatarUri = Uri.parse(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id);
            }
            else if (StringUtil.isNotEmpty(defaultUrl)) {
                // "default" is a path appended directly to the server address. It is not a full
                // URL.
                avatarUri = Uri.parse(WeaverApplication.application.getServerAddressNoEmp() + defaultUrl);
            }
            else {
                String show_name = getDataFromJson(object, "show_name");
                String show_color = getDataFromJson(object, "show_color");
                avatarUri = Uri.parse("default_show_name");
                userInfo.default_show_name = show_name;
                userInfo.default_show_color = show_color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatarUri;
    }

    /**
     * True when at least one installed activity resolves the intent. Flags 0 does not limit the
     * query to CATEGORY_DEFAULT matches.
     */
    public static boolean isExistIntentCanResponse(Intent intent, Context context) {
        /*
         查询,获取PackageManager实例
        */
        final PackageManager packageManager = context.getPackageManager();
        /*
         查询所有已经安装的跟intent相匹配的应用程序
        */
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfoList.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Opens the right screen for an id. An empty id shows the caller's "unknown" text. Ids
     * starting with "a_" first fetch an agent link and open it in a web view. Ids starting with
     * "s_assist_" open a chat under the bare id. All other ids open a chat under "userid|ryudid".
     */
    public static void openMessage(final Context context, final String userid, final String username, final String unknown) {
        if (StringUtil.isEmpty(userid)) {
            Toast.makeText(context, unknown, Toast.LENGTH_SHORT).show();
        }
        else {
            if (userid.startsWith("a_")) {
                EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "opening"), new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        String userTypeDataStr = MessageUtils.getUserType2UrlData(context, userid);
                        // A null return makes the success callback fall back to a plain private
                        // chat instead of the web view.
                        if (StringUtil.isNotEmpty(userTypeDataStr)) {
                            JSONObject agent = new JSONObject(userTypeDataStr);
                            String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
                            Map<String, Object> postParams = new HashMap<>();
                            String em_client_type = "3";
                            postParams.put("em_client_type", em_client_type);
                            String tenant_corpid = MessageUtils.getDataFromJson(agent, "tenant_corpid");
                            String agentid = MessageUtils.getDataFromJson(agent, "agentid");
                            postParams.put("corpid", tenant_corpid);
                            postParams.put("agentid", agentid);
                            postParams.put("linkurl", MessageUtils.getDataFromJson(agent, "dialog_url"));
                            postParams.put("is_dialog", "1");
                            JSONObject returnValue = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, postParams);
                            // corpid and agentid are copied into the reply because the callback
                            // receives only this object.
                            returnValue.put("corpid",tenant_corpid);
                            returnValue.put("agentid",agentid);
                            return returnValue;
                        }
                        else {
                            return null;
                        }
                    }
                }, new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject returnValue) {
                        if (returnValue != null) {
                            String errCode = getDataFromJson(returnValue, "errcode");
                            if ("0".equals(errCode)) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                // Uses the same "userid|ryudid" form as the chat target ids.
                                intent.putExtra("conversation_click_targetId", userid + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""));
                                intent.putExtra("corpid", getDataFromJson(returnValue, "corpid"));
                                intent.putExtra("agentid", getDataFromJson(returnValue, "agentid"));
                                intent.putExtra("title", username);
                                intent.putExtra("url", getDataFromJson(returnValue, "tourl"));
                                if(returnValue.has("toheaders")){
                                    try {
                                        JSONArray toheaders = getArrDataFromJson(returnValue, "toheaders");
                                        if(toheaders != null && toheaders.length() > 0){
                                            intent.putExtra("toheaders", toheaders.toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The page opens only while the app is in front. Otherwise the
                                // result is dropped without any message.
                                if (PushManager.getInstance().isRunningInFront) {
                                    context.startActivity(intent);
                                }
                            }
                            else {
                                // For example, errmsg "denied" with errcode "40001" is shown as
                                // "denied:40001".
                                String errmsg = getDataFromJson(returnValue, "errmsg") + ":" + errCode;
                                ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(errmsg));
                            }
                        }
                        else {
                            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            if (StringUtil.isEmpty(username)) {
                                // Name fallback order: the given username, then the cached user
                                // name, then the composite id itself.
                                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid + "|" + ryudid);
                                if (userInfo != null) {
                                    String name = userInfo.getName();
                                    if (StringUtil.isEmpty(name)) {
                                        name = userid + "|" + ryudid;
                                    }
                                    RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, name);
                                }
                                else {
                                    RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, userid + "|" + ryudid);
                                }
                            }
                            else {
                                RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, username);
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception exception) {
                        // Failures of the request itself are shown as a toast. No chat is opened
                        // in that case.
                        ExceptionWorkAndToast.ExceptionToast(context, exception);
                    }
                }, false, true);
            }
            else {
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                if (StringUtil.isEmpty(username)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid + "|" + ryudid);
                    if (userInfo != null) {
                        String name = userInfo.getName();
                        if (StringUtil.isEmpty(name)) {
                            name = userid + "|" + ryudid;
                        }
                        if (userid.startsWith("s_assist_")) {
                            RongIM.getInstance().startPrivateChat(context, userid, name);
                        }
                        else if (userid.startsWith("s_assist_")) {
                            RongIM.getInstance().startPrivateChat(context, userid, name);
                        }
                        else {
                            RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, name);
                        }
                    }
                    else {
                        if (userid.startsWith("s_assist_")) {
                            RongIM.getInstance().startPrivateChat(context, userid, userid);
                        }
                        else {
                            RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, userid + "|" + ryudid);
                        }
                    }
                }
                else {
                    if (userid.startsWith("s_assist_")) {
                        RongIM.getInstance().startPrivateChat(context, userid, username);
                    }
                    else {
                        RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, username);
                    }
                }
            }
        }
    }
}
