/*
 * Handles single sign-on, logout and language refresh for the client. SsoLoginJSMethod posts an
 * ssokey to the server. On success, ssoCacheData stores the token and user profile into
 * WeaverApplication.config, the account history table and a per-user database, and
 * updateLanguageAndGoToMain2 then refreshes the language pack when needed and opens MainActivity.
 * logoutAndGoToNativeOrSsoLogin works the other way: it stops the IM connections, calls the server
 * logout endpoint, drops the token, and routes either to the custom web login page or to the
 * native LoginActivity. Shared state lives in application-wide objects: config, the "isLogOut" and
 * "isSsologin" preferences, the OkHttpHelper access token and the in-memory language map.
 * openUrlInWebview separately asks the server for the target of a shared link message and opens it
 * in WebViewActivity.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.LoginActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.ServerActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.bean.LoginInfo;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * Holds no state of its own; every member is static and works on application-wide singletons, so
 * callers never create an instance.
 */
public class SsoLoginUtil {

    /**
     * Copies the fields of a successful SSO login response into a new Contacts profile and
     * persists it. The access token is handed to OkHttpHelper first, so it is already set before
     * the theme-config and RongIM.getSwToken requests further down run.
     */
    public static void ssoCacheData(final Activity context, JSONObject data) throws Exception {
        String server = WeaverApplication.application.getServerAddress();
        String access_token = ActivityUtil.getDataFromJson(data, "access_token");
        OkHttpHelper.getInstance(context).setAccess_token(access_token);
        Contacts mContacts = new Contacts();
        String operationLogId = ActivityUtil.getDataFromJson(data, "operationLogId");
        String gender = ActivityUtil.getDataFromJson(data, "gender");
        String nickName = ActivityUtil.getDataFromJson(data, "base_nick_name");
        String mobile = ActivityUtil.getDataFromJson(data, "mobile");
        String base_avatar = ActivityUtil.getDataFromJson(data, "avatar");
        String userName = ActivityUtil.getDataFromJson(data, "base_user_name");
        String analy_userid = ActivityUtil.getDataFromJson(data, "base_user_id");
        String email = ActivityUtil.getDataFromJson(data, "email");
        String birthday = ActivityUtil.getDataFromJson(data, "birthday");
        String workstatus_iconurl = ActivityUtil.getDataFromJson(data, "work_cond_icon");
        String workstatus_content = ActivityUtil.getDataFromJson(data, "work_cond_txt");
        mContacts.operationLogId = operationLogId;
        mContacts.gender = gender;
        mContacts.nickName = nickName;
        mContacts.mobile = mobile;
        mContacts.avatar = base_avatar;
        mContacts.userName = userName;
        mContacts.userId = analy_userid;
        mContacts.email = email;
        mContacts.birthday = birthday;
        mContacts.work_status_icon = workstatus_iconurl;
        mContacts.work_status_text = workstatus_content;
        mContacts.server = server;
        // The user id and user name are pushed into the application object before the config is
        // reloaded, so they are set even if the config steps below fail.
        WeaverApplication.application.setBaseUserId(mContacts.userId);
        WeaverApplication.application.setCurrentUserName(mContacts.userName);
        try {
            // Reloads the stored "config" object so the other settings it holds survive; when
            // nothing is stored, a fresh Config is used instead.
            WeaverApplication.config = (Config) ObjectToFile.readObject(context, "config", null);
            if (WeaverApplication.config == null) {
                WeaverApplication.config = new Config();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The profile and token are placed on the config, and the account history is checked,
        // before the config is written back, so the file saved on the next line already holds the
        // new login.
        WeaverApplication.config.contacts = mContacts;
        WeaverApplication.config.msg_token = access_token;
        // Records the account in the AcountHistory table, keyed by the response's base_user_name
        // together with the current server.
        checkAndInsertAccount(context, ActivityUtil.getDataFromJson(data, "base_user_name"));
        ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
        WeaverUtil.cacheServerConfigData(context, server, server + "/api/theme/client/get?client_type=3");
        RongIM.getSwToken(server, false, context);
        // Per-user database name derived from server address and user id
        String db_name = (server + mContacts.userId).replace(".", "").replace("/", "").replace(":", "").replace("https", "").replace("http", "");
        EM_DataBase.checkSHUDB(context, db_name);
    }

    /**
     * Clears the logged-out flag and opens MainActivity, passing the server and an isFromSsologin
     * marker. The calling activity is finished, so Back does not return to the login screen.
     */
    public static void goToMainActivity(final Activity context) {
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).apply();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isFromSsologin", true);
        intent.putExtra("server", WeaverApplication.application.getServerAddress());
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Behaves like goToMainActivity but also passes linkurl to MainActivity as an extra.
     */
    public static void goToMainActivity2(final Activity context,String linkurl){
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).apply();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("linkurl",linkurl);
        intent.putExtra("isFromSsologin", true);
        intent.putExtra("server", WeaverApplication.application.getServerAddress());
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Opens the server selection screen marked isFromSwitchAccount and finishes the caller.
     */
    public static void goToServerActivity(final Activity context) {
        Intent intent = new Intent(context, ServerActivity.class);
        intent.putExtra("isFromSwitchAccount", true);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Creates WebViews, so the work must run on the main thread. When called from another thread,
     * the work is posted to a Handler on the main Looper instead of running inline.
     */
    public static void goToSsoLogin(final Activity context) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            goTosslLoginInMainThread(context);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    goTosslLoginInMainThread(context);
                }
            });
        }
    }

    /**
     * Performs the same main-thread dispatch as goToSsoLogin and reaches the same routine.
     */
    public static void goToSsoLogin2(final Activity context) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            goTosslLoginInMainThread(context);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    goTosslLoginInMainThread(context);
                }
            });
        }
    }

    /**
     * Wipes web login state before showing the custom login page. It clears the cookies, then
     * builds a throwaway android.webkit WebView and a throwaway com.tencent.smtt.sdk WebView to
     * clear cache, history and web storage. Each engine is cleared in its own try block, so a
     * failure in one still lets the other be cleared and the login page open.
     */
    private static void goTosslLoginInMainThread(Activity context) {
        try {
            WebViewUtil.getInstance().clearWebViewCookie(context);
            WebView mTempWebView = new WebView(context);
            WebSettings settings = mTempWebView.getSettings();
            settings.setSavePassword(false);

            // Loads an empty page into the throwaway view before its cache and history are
            // cleared.
            mTempWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mTempWebView.clearCache(true);
            mTempWebView.clearHistory();

            // Removes these named JavaScript interfaces from the temporary view only; it is
            // destroyed a few lines later.
            mTempWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mTempWebView.removeJavascriptInterface("accessibility");
            mTempWebView.removeJavascriptInterface("accessibilityTraversal");
            // WebStorage.deleteAllData clears the web storage that android.webkit keeps for all
            // origins.
            WebStorage webStorage = WebStorage.getInstance();
            webStorage.deleteAllData();
            // The view was never attached to a layout, so destroying it right away releases it.
            mTempWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs the same clearing sequence on the com.tencent.smtt.sdk engine. The storage call
            // at 188 still uses the android.webkit WebStorage imported above.
            com.tencent.smtt.sdk.WebView mTempWebView = new com.tencent.smtt.sdk.WebView(context);
            com.tencent.smtt.sdk.WebSettings settings = mTempWebView.getSettings();
            settings.setSavePassword(false);

            mTempWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mTempWebView.clearCache(true);
            mTempWebView.clearHistory();


            mTempWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mTempWebView.removeJavascriptInterface("accessibility");
            mTempWebView.removeJavascriptInterface("accessibilityTraversal");
            WebStorage webStorage = WebStorage.getInstance();
            webStorage.deleteAllData();
            mTempWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screenshot-blocking setting defaults to false when no config is loaded, and is then
        // forwarded to the web login activity.
        boolean and_no_screenshot = false;
        if (WeaverApplication.config != null) {
            and_no_screenshot = WeaverApplication.config.and_no_screenshot;
        }
        // Opens the custom login page at the current server. On the logout path this is reached
        // only when isHasCustomLoginPage is true, so the page there is never empty.
        WebViewActivity.startActivity(context, WeaverApplication.application.getServerAddress(), getCustomLoginPage(), "登录", false, true, and_no_screenshot);
    }

    /**
     * Unlike the other navigation helpers, this one leaves the calling activity running.
     */
    public static void goToNativeLogin(final Activity context) {
        Intent it = new Intent(context, LoginActivity.class);
        context.startActivity(it);
    }

    /**
     * Logs out: background work tears down the session, then a callback routes to a login screen.
     * errmsg is a one-element array so that the anonymous Callable can assign into it.
     */
    public static void logoutAndGoToNativeOrSsoLogin(final Activity context, final boolean ifIgnoreInterrupt, final boolean isFromCheck) throws Exception {
        final String errmsg[] = {null};
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "loggouting"), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ObjectToFile.writeObject(context, "", "theme_version", "");//退出的时候，将主题版本号置空
                // Marks the session as logged out as early as possible in the background work. The
                // success callback writes the flag again with commit.
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).apply();
                RongIM.getInstance().disconnectionXmpp();//断开xmpp与Im
                MessageService.getInstance().destoryLoginThread();//主动销毁IM的心跳包

                // Each cleanup step that may fail sits in its own try block, so one failing step
                // does not stop the rest of the logout.
                try {
                    RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String logoutUrl = WeaverApplication.application.getServerAddress() + "/api/passport/logout";
                JSONObject responseObjet = null;
                // A failed server logout request is only printed. Local logout goes ahead whatever
                // the server answers.
                try {
                    responseObjet = OkHttpHelper.getInstance(context).getAndGetJson(logoutUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String errcode = ActivityUtil.getDataFromJson(responseObjet, "errcode");
                // The local database is closed after the server call and before the result is
                // checked.
                EM_DBHelper.getEMDBHelper().closeDB();
                // The server's error message is captured only when errcode is not "0".
                if (!("0".equals(errcode))) {
                    errmsg[0] = ActivityUtil.getDataFromJson(responseObjet, "errmsg");
                }
                // Returns true whenever the steps above complete without throwing. An exception
                // from the unguarded steps goes to the Exception callback instead.
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean returnData) {
                // commit writes the preference synchronously, so the flag is stored before
                // closeAll runs below.
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                try {
                    RongIM.getInstance().logoutRtmClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 清楚消息通知栏数据
                try {
                    RongContext.getInstance().mNotificationCache.map.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dropping the access token here means later OkHttpHelper requests no longer carry
                // the old token.
                OkHttpHelper.getInstance(context).setAccess_token(null);
                // A configured custom login page wins and sends the user to the web login.
                // Otherwise LoginActivity opens, with the server, the multi-language status and,
                // when isFromCheck is set, a from_check marker.
                if (isHasCustomLoginPage()) {
                    goToSsoLogin(context);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    if (isFromCheck) {
                        intent.putExtra("from_check", true);
                    }
                    intent.putExtra("server", WeaverApplication.application.getServerAddress());
                    intent.putExtra("isOpenMultiLanguage", LanguageUtil.getMutiLanguageStatus(context));
                    context.startActivity(intent);
                }
                // The login screen is started before closeAll is called.
                AppClose.getInstance().closeAll();
            }
        }, new Callback<Exception>() {

            // When the logout work throws, the error is shown, the token is still dropped, and the
            // user goes to the server selection screen instead of a login screen.
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(context, e);
                OkHttpHelper.getInstance(context).setAccess_token(null);
                Intent intent = new Intent(context, ServerActivity.class);
                context.startActivity(intent);
                AppClose.getInstance().closeAll();
            }
        }, false, ifIgnoreInterrupt);
    }


    /**
     * Returns "" when the settings carry no login_info; otherwise returns whatever login_info
     * holds for the custom page.
     */
    public static String getCustomLoginPage() {
        LoginInfo login_info = WeaverApplication.settingInfo.getLogin_info();
        String custom_login_page = "";
        if (login_info != null) {
            custom_login_page = login_info.getCustom_login_page();
        }
        return custom_login_page;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either value means the app has no
     * custom login page.
     */
    public static boolean isHasCustomLoginPage() {
        String custom_login_page = getCustomLoginPage();
        return !TextUtils.isEmpty(custom_login_page);
    }

    /**
     * Reads the language tag stored in SPUtil. updateLanguageAndGoToMain compares it with the
     * requested tag.
     */
    public static String getCurrentLanguageTag(Activity context) {
        return SPUtil.getInstance(context).getCurrentLanguageTag();
    }

    /**
     * Goes straight to MainActivity when info is 1 and the requested tag is empty or already
     * current. Otherwise it fetches the language pack first. For example, info 1 with current "zh"
     * and requested "en" fetches before navigating. info 0 always fetches, even for the same tag,
     * but never navigates.
     */
    public static void updateLanguageAndGoToMain(final Activity context, final int info, final String lang_tag) throws Exception {
        if ((TextUtils.isEmpty(lang_tag) || getCurrentLanguageTag(context).equals(lang_tag)) && info == 1) {
            goToMainActivity(context);
            return;
        }
        EMobileTask.doAsync(context, null, null,
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        //先获取当前版本号
                        String currentLanguageVersion = SPUtil.getInstance(context).getCurrentLanguageVersion();
                        String server = WeaverApplication.application.getServerAddress();
                        // Sends the cached language version so the server can compare it with its
                        // own.
                        String url = server + "/api/lang/client/detail?client_type=3&lang_tag=" + lang_tag + "&version=" + currentLanguageVersion;
                        JSONObject mJsonData = OkHttpHelper.getInstance(context).getAndGetJson(url);
                        String data = ActivityUtil.getDataFromJson(mJsonData, "version");
                        // The returned version is saved before errcode is checked, so it is stored
                        // even when the server reports an error.
                        SPUtil.getInstance(context).saveCurrentLanguageVersion(data);
                        String errcode = ActivityUtil.getDataFromJson(mJsonData, "errcode");

                        //lang_detail
                        if ("0".equals(errcode)) {
                            String langDetail = ActivityUtil.getDataFromJson(mJsonData, "lang_detail");
                            saveMultiLanguageCacheData(context, langDetail);

                            try {
                                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String surl = server + "/api/theme/client/get?client_type=3";
                            ObjectToFile.writeObject(context, "", "theme_version", "");//请求主题接口，缓存之前，先将缓存的主题版本清空，然后再应用新的主题版本
                            WeaverUtil.cacheServerConfigData(context, server, surl);

                            return true;
                        } else {
                            // On any other errcode the cached language text is emptied, and false
                            // is returned so the selection is not saved.
                            clearMultiLanguageCacheData(context);
                            return false;
                        }
                    }
                },
                new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean returnData) {
                        // The selected language is saved only after a successful fetch. Navigation
                        // happens whenever info is 1, whether or not the fetch succeeded.
                        if (returnData) {
                            LocalManageUtil.saveSelectLanguage(context, lang_tag);
                            // This trace is written at error level under the tag "sso_debug".
                            LogUtils.showErrorLog("sso_debug", "SsoLoginUtil的updateLanguageAndGoToMain（）：" + lang_tag);
                        }
                        if (info == 1) {
                            goToMainActivity(context);
                        }
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(context, e);
                    }
                },
                false, false);
    }

    /**
     * Follows the same flow as updateLanguageAndGoToMain and passes linkurl through to
     * goToMainActivity2 on both the shortcut path and the callback path.
     */
    public static void updateLanguageAndGoToMain2(final Activity context, final int info, final String lang_tag,String linkurl) throws Exception {
        if ((TextUtils.isEmpty(lang_tag) || getCurrentLanguageTag(context).equals(lang_tag)) && info == 1) {
            goToMainActivity2(context,linkurl);
            return;
        }
        EMobileTask.doAsync(context, null, null,
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        //先获取当前版本号
                        String currentLanguageVersion = SPUtil.getInstance(context).getCurrentLanguageVersion();
                        String server = WeaverApplication.application.getServerAddress();
                        String url = server + "/api/lang/client/detail?client_type=3&lang_tag=" + lang_tag + "&version=" + currentLanguageVersion;
                        JSONObject mJsonData = OkHttpHelper.getInstance(context).getAndGetJson(url);
                        String data = ActivityUtil.getDataFromJson(mJsonData, "version");
                        SPUtil.getInstance(context).saveCurrentLanguageVersion(data);
                        String errcode = ActivityUtil.getDataFromJson(mJsonData, "errcode");

                        //lang_detail
                        if ("0".equals(errcode)) {
                            String langDetail = ActivityUtil.getDataFromJson(mJsonData, "lang_detail");
                            saveMultiLanguageCacheData(context, langDetail);

                            try {
                                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String surl = server + "/api/theme/client/get?client_type=3";
                            ObjectToFile.writeObject(context, "", "theme_version", "");//请求主题接口，缓存之前，先将缓存的主题版本清空，然后再应用新的主题版本
                            WeaverUtil.cacheServerConfigData(context, server, surl);

                            return true;
                        } else {
                            clearMultiLanguageCacheData(context);
                            return false;
                        }
                    }
                },
                new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean returnData) {
                        if (returnData) {
                            LocalManageUtil.saveSelectLanguage(context, lang_tag);
                            LogUtils.showErrorLog("sso_debug", "SsoLoginUtil的updateLanguageAndGoToMain（）：" + lang_tag);
                        }
                        if (info == 1) {
                            goToMainActivity2(context,linkurl);
                        }
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(context, e);
                    }
                },
                false, false);
    }

    /**
     * Stores the raw lang_detail JSON in the "langDetailList" file, then merges the parsed
     * key-value pairs into the in-memory language map. Empty input stores nothing. putAll
     * overwrites existing keys and keeps keys that the new data lacks. When the map is null, the
     * file is still written but the in-memory map is not updated.
     */
    public static void saveMultiLanguageCacheData(final Activity context, final String langDetail) {
        if (TextUtils.isEmpty(langDetail)){
            return;
        }
        HashMap<String,String> languageHashMap = LanguageUtil.getMultiLanguageHashMap();
        ObjectToFile.writeObjectInMultiLanguage(context, langDetail.toString(), "langDetailList", "");//接口返回的数据
        Map<String, String> maps = LanguageUtil.getMapForJson(langDetail);
        if (maps != null && maps.size() > 0) {
            if(null==languageHashMap){
                return;
            }
            languageHashMap.putAll(maps);
        }
    }

    /**
     * Empties both the "langDetailList" file and the in-memory map; the map is cleared only when
     * it exists.
     */
    public static void clearMultiLanguageCacheData(final Activity context) {
        HashMap<String, String> languageHashMap = LanguageUtil.getMultiLanguageHashMap();
        ObjectToFile.writeObjectInMultiLanguage(context, "", "langDetailList", "");//接口返回的数据
        if (languageHashMap != null) {
            languageHashMap.clear();
        }
    }

    /**
     * Scans every AcountHistory row for one whose "dpue" value is contained in the current server
     * string and whose "kogh" value equals userid. isUpdateSuccess only records that such a row
     * was found; no row is changed. When no row matches, a new row is inserted with the server,
     * userid, a millisecond timestamp and extra1 set to "isSsoAccount".
     */
    public static void checkAndInsertAccount(Activity context, String userid) {
        ArrayList<Map<String, String>> mapList2 = CommonSqlHelper.getHelper().queryBySql(context, "select * from AcountHistory order by recoderId desc ");
        String server = WeaverApplication.application.getServerAddressNoEmp();
        boolean isUpdateSuccess = false;
        if (mapList2 != null && !mapList2.isEmpty()) {
            for (Map<String, String> map : mapList2) {
                String db_userid = map.get("kogh");
                String db_server = map.get("dpue");
                try {
                    // The server check uses contains, not equals, so a stored "abc" matches a
                    // current server "abc/x". Exceptions here, such as a null db_server or a null
                    // userid, are swallowed, and that row counts as no match.
                    if (server.contains(db_server) && userid.equals(db_userid)) {
                        isUpdateSuccess = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        if (!isUpdateSuccess) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("dpue", server);
            map.put("kogh", userid);
            map.put("time", System.currentTimeMillis() + "");
            map.put("extra1", "isSsoAccount");
            CommonSqlHelper.getHelper().insert(context, "AcountHistory", map);
        }
    }

    /**
     * Stored under "isSsologin"; isSsoLogin reads it back and returns false when nothing has been
     * stored.
     */
    public static void setSSoLogin(boolean isSsoLogin) {
        WeaverApplication.mPref.edit().putBoolean("isSsologin", isSsoLogin).apply();
    }

    public static boolean isSsoLogin() {
        return WeaverApplication.mPref.getBoolean("isSsologin", false);
    }

    /**
     * Handles a failed SSO response. When it carries a non-empty "errurl", that page opens in
     * WebViewActivity. The intent is started from the application context, which is not an
     * Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void toBindDevice(JSONObject json) {
        try {
            if (json != null && json.has("errurl")) {
                String errurl = ActivityUtil.getDataFromJson(json, "errurl");
                if (!TextUtils.isEmpty(errurl)) {
                    Intent intent = new Intent(WeaverApplication.application, WebViewActivity.class);
                    intent.putExtra("url", errurl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WeaverApplication.application.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the ssokey with device details to the SSO endpoint: login_type 2, client_type 3 and an
     * empty account. On errcode "0" the response is cached and the flow continues into language
     * update and MainActivity. Any other code goes to toBindDevice, and the flow stops there.
     */
    public static void SsoLoginJSMethod(final String lang_type,final String ssokey, final Activity context,final int info,final String linkurl) {
        EMobileTask.doAsync(context, "", LanguageUtil.getText(context, "loging"),
                new Callable<Boolean>() {
                    private String errmsg;
                    private String errcode;

                    @Override
                    public Boolean call() throws Exception {
                        String surl = WeaverApplication.application.getServerAddress() + "/passport/ssologin";
                        JSONObject param = new JSONObject();
                        param.put("ssokey", ssokey);
                        param.put("account", "");
                        param.put("login_type", 2);
                        param.put("client_type", 3);
                        param.put("client_version", ActivityUtil.getVersionName(context));
                        param.put("device_id", ActivityUtil.getIMEI(context));
                        param.put("device_name", WeaverUtil.getDeviceName());
                        param.put("lang_type", lang_type);
                        param.put("os_version", ActivityUtil.getSystemVersion());
                        param.put("client_model", ActivityUtil.getSystemModel());
                        JSONObject jsonObject = OkHttpHelper.getInstance(context).postJsonObjectAndGetJson(surl, param);
                        errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                        errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
                        // Returns true even when ssoCacheData throws, since that exception is only
                        // printed. The SSO flag and navigation therefore still happen.
                        if ("0".equals(errcode)) {
                            try {
                                ssoCacheData(context, jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else {
                            toBindDevice(jsonObject);
                        }
                        return false;
                    }
                },
                new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean returnData) {
                        try {
                            JSONObject data = new JSONObject();
                            // Only a true result marks the session as SSO and continues. A false
                            // result ends the flow after toBindDevice has run in the background
                            // step.
                            if (returnData) {
                                //记录sso登陆状态
                                SsoLoginUtil.setSSoLogin(true);
                                SsoLoginUtil.updateLanguageAndGoToMain2(context, info, lang_type,linkurl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(context, e);
                    }
                },
                false, true);
    }

    /**
     * Exchanges a shared link message for a URL the server produces and opens that URL in
     * WebViewActivity. sharetypename is read on the calling thread before the background request
     * starts.
     */
    public static void openUrlInWebview( final String content,final Activity context, final String server, JSONObject json, final String ptype, final String target_id, final String sendId, final String logo) {
        String sharetypename = ActivityUtil.getDataFromJson(json, "sharetypename");
        int opentype = json.optInt("opentype", 1);
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "opening"),
                new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        String corpid = null;
                        String agentid = null;
                        String linkurl = null;
                        String sharetype = null;
                        String sysid = null;
                        String shareid = null;
                        // All fields are read in one try block, so a failure leaves the failing
                        // field and every field after it null.
                        try {
                            corpid = ActivityUtil.getDataFromJson(json, "corpid");
                            agentid = ActivityUtil.getDataFromJson(json, "agentid");
                            linkurl = ActivityUtil.getDataFromJson(json, "linkurl");
                            shareid = ActivityUtil.getDataFromJson(json, "shareid");
                            sysid = ActivityUtil.getDataFromJson(json, "sysid");
                            sharetype = MessageUtils.getDataFromJson(json, "sharetype");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The sharer is the part of sendId before the first "|". For example,
                        // "u1|abc" gives "u1", and "|abc" gives "".
                        String sharer = sendId;
                        if (sendId.contains("|")) {
                            int indexOf = sendId.indexOf("|");
                            sharer = sendId.substring(0, indexOf);
                        }
                        String share_target_name = target_id;
                        // indexOf must be greater than 0, so a target_id that starts with "|"
                        // keeps its whole value here.
                        int indexOf = target_id.indexOf("|");
                        if (indexOf > 0) {
                            share_target_name = target_id.substring(0, indexOf);
                        }
                        String getNotifyUrl = server + "/api/agent/client/link/msg";
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("corpid", corpid);
                        params.put("agentid", agentid);
                        params.put("linkurl", linkurl);
                        params.put("sharetype", sharetype);
                        params.put("shareid", shareid);
                        params.put("sharer", sharer);
                        params.put("sysid", sysid);
                        params.put("ptype", ptype);
                        params.put("target_id", target_id);
                        // Unlike the numeric client_type in the SSO request, this parameter is
                        // sent as the string "3".
                        params.put("em_client_type", "" + 3);
                        return OkHttpHelper.getInstance(context).postJsonAndGetJson(getNotifyUrl, params);
                    }
                },
                new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject returnData) {
                        String errcode = ActivityUtil.getDataFromJson(returnData, "errcode");
                        // On errcode "0" the page title is sharetypename, or content when
                        // sharetypename is empty. The URL is "tourl", and "toheaders" is attached
                        // only when it is a non-empty array.
                        if ("0".equals(errcode)) {
                            Intent mIntent = new Intent(context, WebViewActivity.class);
                            mIntent.putExtra("logo", logo);
                            String rawName = TextUtils.isEmpty(sharetypename) ? content : sharetypename;
                            mIntent.putExtra("title", rawName);
                            mIntent.putExtra("url", ActivityUtil.getDataFromJson(returnData, "tourl"));
                            mIntent.putExtra("targetId", target_id);
                            JSONArray toheaders = ActivityUtil.getArrDataFromJson(returnData, "toheaders");
                            if (toheaders != null && toheaders.length() > 0) {
                                mIntent.putExtra("toheaders", toheaders.toString());
                            }
                            // The page opens only while the app runs in the foreground; otherwise
                            // the result is dropped.
                            if (PushManager.getInstance().isRunningInFront) {
                                context.startActivity(mIntent);
                            }
                        } else {
                            String errmsg = ActivityUtil.getDataFromJson(returnData, "errmsg");
                            // Joins the message and the code into one text; errmsg "denied" with
                            // errcode "5" becomes "denied:5" in the toast.
                            String errParam = errmsg + ":" + errcode;
                            ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(errParam));
                        }
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(context, e);
                    }
                },
                false, true);
    }
}
