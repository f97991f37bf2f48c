package weaver.fw.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.sangfor.sdk.SFUemSDK;
import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.AppPushConfigManager;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.message.FileMessage;
import com.talrilia.push.PushActionManager;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.bean.MapSelect;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.fragment.UploadLogDialogFragment;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.EmLogFileUtils;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.ServiceUtil;
import weaver.fw.com.util.ShareUtils;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.weaverlibrary.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener, OnAcceptResultListener {
    private TextView tv_title;
    /**
     * Clear-type code for the file cache; ShowClearDialog compares its clearType with this field
     * and CLEAR_WEBVIEW, so the two values must stay distinct.
     */
    private int CLEAR_FILE = 2;
    /**
     * Clear-type code for the browser data wipe; any value other than these two gives
     * ShowClearDialog a null title and a confirm item that does nothing.
     */
    private int CLEAR_WEBVIEW = 3;
    //入口参数
    private String server;
    /**
     * Header theme taken from the launching intent; it may be null, in which case TopMenuManager
     * supplies the title colour. It is also forwarded unchanged to the message, password and theme
     * screens.
     */
    private Menu menu;

    //变量
    private Activity context;

    //是否开启了多语言
    private boolean isOpenMultiLanguage = false;
    /**
     * The multi-language row's visibility is set only when the getsetting request finishes
     * successfully, so until then, and after a failure, it shows whatever the layout declares.
     */
    private LinearLayout mLlMultiLanguage;
    //服务器版本号
    private String server_version = "";
    /**
     * Filled from the privacy_info object of the getsetting response and handed to
     * SettingAboutActivity. If the about row is tapped before the request finishes, or the
     * response has no privacy_info, this instance goes out with its default field values, as does
     * server_version with its empty start value.
     */
    private PrivacyInfo privacyInfo = new PrivacyInfo();

    /**
     * TOP VPN
     */
    private TopVPNHelper topVPNHelper;
    /**
     * Static, so the service handle is shared by every instance of this activity; initTopVPN
     * assigns it from the helper's getInstance, and nothing here assigns it when the top VPN flag
     * is off.
     */
    public static IVPNHelper topVPNService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setWaterView(false, true);
        Intent intent = getIntent();
        // Server base URL from the intent; paths such as /passport/getsetting are appended to it
        // as is, and it is passed on to several child screens.
        server = intent.getStringExtra("server");
        menu = (Menu) intent.getSerializableExtra("menu");
        context = this;
        // Colour errors from a malformed menu are printed and swallowed so the screen still opens,
        // keeping the layout's header colour.
        try {
            if (menu != null) {
                findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);

                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_title = findViewById(R.id.tv_title);
        // Title colour falls back in three steps: TopMenuManager when there is no menu, black when
        // top_txtcolor is empty, and Color.parseColor otherwise. parseColor throws
        // IllegalArgumentException for an unknown colour string, which lands in the catch and also
        // yields black.
        try {
            if (menu == null) {
                tv_title.setTextColor(TopMenuManager.getManager().getTitleColor());
            } else {
                if (StringUtil.isEmpty(menu.top_txtcolor)) {
                    tv_title.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_title.setTextColor(Color.BLACK);
        }
        // Each row bound with this listener reaches onClick, which dispatches on the view id.
        findViewById(R.id.send_style).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_send_style)).setText(LanguageUtil.getText(this, "set_message"));
        findViewById(R.id.ll_gesture_pass).setOnClickListener(this);

        findViewById(R.id.ll_change_textsize).setOnClickListener(this);
        findViewById(R.id.ll_file_clear).setOnClickListener(this);
        findViewById(R.id.ll_brower_clear).setOnClickListener(this);
        findViewById(R.id.ll_clear).setOnClickListener(this);
        findViewById(R.id.ll_schedule_sync).setOnClickListener(this);
        findViewById(R.id.ll_phone_call).setOnClickListener(this);
        findViewById(R.id.ll_laboratory).setOnClickListener(this);
        findViewById(R.id.ll_update).setOnClickListener(this);
        //指定cid下隐藏更新入口
        if (WeaverApplication.config != null && "1467943".equals(WeaverApplication.config.cid)) {
            // The update row is hidden only for the single cid compared above; with no config
            // loaded it stays visible.
            findViewById(R.id.ll_update).setVisibility(View.GONE);
        }
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_switch_account).setOnClickListener(this);
        findViewById(R.id.logout_layout).setOnClickListener(this);
        findViewById(R.id.ll_reset_password).setOnClickListener(this);
        findViewById(R.id.ll_change_theme).setOnClickListener(this);

        findViewById(R.id.ll_bida).setOnClickListener(this);

        findViewById(R.id.eteams).setOnClickListener(this);
        findViewById(R.id.browse_setting).setOnClickListener(this);

        LinearLayout ll_sync_hrm = findViewById(R.id.ll_sync_hrm);
        LinearLayout ll_clear_hrm = findViewById(R.id.ll_clear_hrm);
        // The HR sync and clear rows are shown and bound only when config enables sync; otherwise
        // they stay hidden and never reach onClick.
        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync) {
            ll_sync_hrm.setVisibility(View.VISIBLE);
            ll_clear_hrm.setVisibility(View.VISIBLE);
            ll_sync_hrm.setOnClickListener(this);
            ll_clear_hrm.setOnClickListener(this);
        } else {
            ll_sync_hrm.setVisibility(View.GONE);
            ll_clear_hrm.setVisibility(View.GONE);
        }

        LinearLayout ll_upload_log = findViewById(R.id.ll_upload_log);
        // Log upload and log sharing bypass onClick: RxBindingUtils attaches their handlers with
        // an interval argument of one second, and the consumers call uploadLog and shareLog
        // directly.
        RxBindingUtils.setViewClicks(ll_upload_log, 1, TimeUnit.SECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                uploadLog();
            }
        });
        // The upload handler is attached either way; only the row's visibility follows the client
        // log report flag.
        if (Constants.client_log_report_flag)
            ll_upload_log.setVisibility(View.VISIBLE);
        else
            ll_upload_log.setVisibility(View.GONE);

        RxBindingUtils.setViewClicks(findViewById(R.id.ll_share_log), 1, TimeUnit.SECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                shareLog();
            }
        });

        findViewById(R.id.location_setting).setOnClickListener(this);
        LinearLayout notification_setting = findViewById(R.id.notification_setting);
        notification_setting.setOnClickListener(this);
        // The notification row is always bound but visible only when
        // config.isShowNotificationSetting is set.
        if (WeaverApplication.config != null && WeaverApplication.config.isShowNotificationSetting) {
            notification_setting.setVisibility(View.VISIBLE);
        } else {
            notification_setting.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_browse_setting)).setText(LanguageUtil.getText(this, "browse_set"));
        ((TextView) findViewById(R.id.text_vpn_setting)).setText(LanguageUtil.getText(this, "Vpn"));
        ((TextView) findViewById(R.id.locationset)).setText(LanguageUtil.getText(this, "locationset"));
        ((TextView) findViewById(R.id.notification_setting_text)).setText(LanguageUtil.getText(this, "notificationset"));

        //多语言
        mLlMultiLanguage = findViewById(R.id.ll_muti_language);
        // Bound here, but its visibility is decided later by the callback of
        // decideLanguageViewShowOrHide.
        mLlMultiLanguage.setOnClickListener(this);

        //免打扰
        if (WeaverApplication.config != null && WeaverApplication.config.msg_dont_disturb) {
            // Shown and bound only when config has msg_dont_disturb; the onClick branch for this
            // row reads config.contacts.server without its own null check and relies on this guard
            // having seen a non-null config.
            View no_push_layout = findViewById(R.id.no_push_layout);
            no_push_layout.setVisibility(View.VISIBLE);
            no_push_layout.setOnClickListener(this);
        }

        //访问服务器，判断是否展示多语言
        decideLanguageViewShowOrHide();
        // Labels come straight from LanguageUtil; the request started just above does not change
        // any of this text.
        initMultiLanguage();

        findViewById(R.id.ll_vpn_setting).setOnClickListener(this);
        findViewById(R.id.shareLogs).setOnClickListener(this);

        /**
         * TOP　VPN
         */
        try {
            // The helper is created only when this stored flag is true; an exception while reading
            // it also leaves topVPNHelper null.
            boolean isTopVPN = WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false);
            if (isTopVPN) {
                initTopVPN();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * TOP VPN
     */
    private void initTopVPN() {
        // Creates a TopVPNHelper with its own dialog turned off, stores its service in the static
        // topVPNService and registers this activity as the result listener, so SDK results arrive
        // in onAcceptExecResultListener. An exception part way leaves the fields as far as they
        // got.
        try {
            topVPNHelper = new TopVPNHelper();
            topVPNHelper.setShowDialog(false);
            topVPNService = topVPNHelper.getInstance(this);
            if (topVPNHelper != null && topVPNService != null) {
                topVPNService.setOnAcceptResultListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据服务器设置判断多语言选项是否展示
     */
    private void decideLanguageViewShowOrHide() {
        try {
            // Runs the request on EMobileTask with a progress text. The Callable's Boolean reaches
            // the first callback and a thrown exception reaches the second, which is empty, so a
            // failed or rejected request leaves the row in its layout state.
            EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "vertify_server"), new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            // For a server of base this requests
                            // base/passport/getsetting?em_client_type=3.
                            String url = server + "/passport/getsetting?em_client_type=3";
                            JSONObject rsJson = OkHttpHelper.getInstance(SettingActivity.this).getAndGetJson(url);
                            String errcode = ActivityUtil.getDataFromJson(rsJson, "errcode");
                            // Any errcode other than the string 0, including a missing one, aborts
                            // with a ServerMessageException whose message is errmsg and errcode
                            // joined by a colon, for example denied:401.
                            if (!"0".equals(errcode)) {
                                String errmsg = ActivityUtil.getDataFromJson(rsJson, "errmsg");
                                throw new ServerMessageException(errmsg + ":" + errcode);
                            }

                            //客户端隐私声明
                            if (rsJson.has("privacy_info")) {
                                // privacy_info is optional; when the response lacks it,
                                // privacyInfo keeps its earlier values.
                                JSONObject privacy_info = ActivityUtil.getJSONFromJson(rsJson, "privacy_info");
                                privacyInfo.login_txt = ActivityUtil.getDataFromJson(privacy_info, "login_txt");
                                privacyInfo.login_link = ActivityUtil.getDataFromJson(privacy_info, "login_link");
                                privacyInfo.enable_login = ActivityUtil.getDataFromJson(privacy_info, "enable_login");
                                privacyInfo.login_color = ActivityUtil.getDataFromJson(privacy_info, "login_color");
                                privacyInfo.about_txt = ActivityUtil.getDataFromJson(privacy_info, "about_txt");
                                privacyInfo.enable_about = ActivityUtil.getDataFromJson(privacy_info, "enable_about");
                                privacyInfo.login_check = ActivityUtil.getDataFromJson(privacy_info, "login_check");
                                privacyInfo.login_default = ActivityUtil.getDataFromJson(privacy_info, "login_default");
                                privacyInfo.login_tips = ActivityUtil.getDataFromJson(privacy_info, "login_tips");
                                privacyInfo.about_link = ActivityUtil.getDataFromJson(privacy_info, "about_link");
                            }
                            //服务器版本
                            server_version = ActivityUtil.getDataFromJson(rsJson, "server_version");
                            // server_version is written here on the background thread and later
                            // read by onClick for the about row. Both versions are stored per
                            // server and user through the key prefix, each with commit, so the
                            // write is finished before the task returns.
                            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_server_version", server_version).commit();
                            //安全版本
                            String security_version = ActivityUtil.getDataFromJson(rsJson, "security_version");
                            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_security_version", security_version).commit();

                            // A non-empty langlist turns the feature on; a missing or empty one
                            // turns it off. Both outcomes are saved through SPUtil before the
                            // Boolean is returned.
                            JSONArray langJsonArr = ActivityUtil.getArrDataFromJson(rsJson, "langlist");
                            if (langJsonArr != null && langJsonArr.length() > 0) {
                                //开启自定义多语言功能
                                SPUtil.getInstance(SettingActivity.this).saveHasOpenedMultiLanguage(true);
                                isOpenMultiLanguage = true;
                                return true;
                            } else {
                                //未开启自定义多语言功能
                                SPUtil.getInstance(SettingActivity.this).saveHasOpenedMultiLanguage(false);
                                isOpenMultiLanguage = false;
                                return false;
                            }
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean presenter) {
                            // presenter is the Boolean returned above; it cannot be null because
                            // both branches return a literal.
                            if (presenter) {
                                mLlMultiLanguage.setVisibility(View.VISIBLE);
                            } else {
                                mLlMultiLanguage.setVisibility(View.GONE);
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception presenter) {
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化多语言文字
     */
    private void initMultiLanguage() {
        // Sets each row label from a LanguageUtil key; only text is touched here, never
        // visibility.
        tv_title.setText(LanguageUtil.getText(this, "settings_mobile"));
        ((TextView) findViewById(R.id.muti_language_text)).setText(LanguageUtil.getText(this, "multi_language"));
        ((TextView) findViewById(R.id.tev_security_settings)).setText(LanguageUtil.getText(this, "security_settings"));
        ((TextView) findViewById(R.id.tev_change_text_size)).setText(LanguageUtil.getText(this, "change_text_size"));
        ((TextView) findViewById(R.id.tev_clear_file_cache)).setText(LanguageUtil.getText(this, "clear_file_cache"));
        ((TextView) findViewById(R.id.tev_clear_browser_history)).setText(LanguageUtil.getText(this, "clear_browser_history"));
        ((TextView) findViewById(R.id.tev_clear_total_history)).setText(LanguageUtil.getText(this, "clear_total_history"));
        ((TextView) findViewById(R.id.tev_update)).setText(LanguageUtil.getText(this, "update"));
        ((TextView) findViewById(R.id.tev_about)).setText(LanguageUtil.getText(this, "about"));
        ((TextView) findViewById(R.id.tev_switch_account)).setText(LanguageUtil.getText(this, "switch_account"));
        ((TextView) findViewById(R.id.tev_exit_account)).setText(LanguageUtil.getText(this, "exit_account"));
        ((TextView) findViewById(R.id.tev_upload_log)).setText(LanguageUtil.getText(this, "upload_log"));
        ((TextView) findViewById(R.id.tev_share_log)).setText(LanguageUtil.getText(this, "share_log"));
    }

    /**
     * Confirm dialog for the two partial clears; the single sheet item has id 1, which is the only
     * value the listener acts on.
     */
    private void ShowClearDialog(final int clearType) {
        IosDialog dialog = new IosDialog(SettingActivity.this).builder();
        String title = null;
        if (clearType == CLEAR_FILE) {
            title = LanguageUtil.getText(this, "ensure_clear_file_cache");
        } else if (clearType == CLEAR_WEBVIEW) {
            title = LanguageUtil.getText(this, "ensure_clear_browser_history");
        }
        dialog.setTitle(title).setCancelable(true);
        SheetItem sheetItem = new SheetItem(LanguageUtil.getText(this, "sure"), "#f06985", 1);
        List<SheetItem> list = new ArrayList<SheetItem>();
        list.add(sheetItem);
        dialog.setSheetItems(list, new OnSheetMyItemClickListner() {
            @SuppressLint("NewApi")
            @Override
            public void onClickItem(int which) {
                if (which == 1) {
                    // The file clear runs its cleaners in order on the calling thread. The success
                    // toast is the last statement in the try, so it only appears when none of the
                    // five cleaning steps throws.
                    if (clearType == CLEAR_FILE) {
                        try {
                            FileUtils.cleanFiles(SettingActivity.this);
                            FileUtils.cleanInternalCache(SettingActivity.this);
                            FileUtils.cleanExternalCache(SettingActivity.this);
                            ImageLoader.getInstance().getDiskCache().clear();
                            FileUtils.clearGlideCache(SettingActivity.this);
                            DisplayToast(LanguageUtil.getText(SettingActivity.this, "file_cache_cleared_successfully"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (clearType == CLEAR_WEBVIEW) {
                        // Builds a throwaway system WebView, blanks it, clears its cache and
                        // history, removes the named JavaScript interfaces from that instance, and
                        // wipes the process-wide WebStorage.
                        try {
                            android.webkit.WebView mWebView = new android.webkit.WebView(SettingActivity.this);
                            mWebView.getSettings().setSavePassword(false);
                            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                            mWebView.clearCache(true);
                            mWebView.clearHistory();

                            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                            mWebView.removeJavascriptInterface("accessibility");
                            mWebView.removeJavascriptInterface("accessibilityTraversal");
                            android.webkit.WebStorage.getInstance().deleteAllData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The same wipe is repeated for the com.tencent.smtt WebView in its own
                        // try block, so a failure in one engine does not stop the other, and the
                        // success toast below shows either way.
                        try {
                            com.tencent.smtt.sdk.WebView mWebView = new com.tencent.smtt.sdk.WebView(SettingActivity.this);
                            mWebView.getSettings().setSavePassword(false);
                            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                            mWebView.clearCache(true);
                            mWebView.clearHistory();

                            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                            mWebView.removeJavascriptInterface("accessibility");
                            mWebView.removeJavascriptInterface("accessibilityTraversal");
                            com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DisplayToast(LanguageUtil.getText(SettingActivity.this, "browser_cache_cleared_successfully"));
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * type 1 clears local HR data; any other value, 2 from onClick, asks for a sync.
     */
    private void showHrmDialog(final int type) {
        IosDialog dialog = new IosDialog(SettingActivity.this).builder();
        if (type == 1)
            //清除本地人资数据
            dialog.setTitle(LanguageUtil.getText(context, "clear_local_hrm_data") + "?");
        else
            dialog.setTitle(LanguageUtil.getText(context, "sync_hrm_data") + "?");
        SheetItem sheetItem = new SheetItem(LanguageUtil.getText(this, "sure"), "#f06985", 1);
        List<SheetItem> list = new ArrayList<SheetItem>();
        list.add(sheetItem);
        dialog.setSheetItems(list, new OnSheetMyItemClickListner() {
            @SuppressLint("NewApi")
            @Override
            public void onClickItem(int which) {
                if (which == 1) {
                    if (type == 1) {
                        // The saved sync stamp is reset together with deleting the HR table rows,
                        // so stamp and tables are cleared as a pair.
                        HrmUtil.saveSyncHrmStamp("");
                        HrmUtil.deleteTableDatas(context);
                        ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "clear_succes"));
                    } else {
                        // The sync runs through HrmUtil's shared instance with true as its second
                        // argument.
                        HrmUtil.getInstance().syncHrmResourceData(SettingActivity.this, true);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Single dispatcher for the rows bound in onCreate, keyed by view id. The upload-log and
     * share-log rows never arrive here because they are wired through RxBindingUtils.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ll_sync_hrm) {
            showHrmDialog(2);
        } else if (v.getId() == R.id.ll_clear_hrm) {
            showHrmDialog(1);
        } else if (v.getId() == R.id.send_style) {
            Intent intent = new Intent(this, MessageSetActivity.class);
            intent.putExtra("server", server);
            intent.putExtra("menu", menu);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_gesture_pass) {
            PatternLockActivity.startActivity(this);
        } else if (v.getId() == R.id.ll_change_textsize) {
            SetTextSizeActivity.startActivity(this);
        } else if (v.getId() == R.id.ll_file_clear) {
            ShowClearDialog(CLEAR_FILE);
        } else if (v.getId() == R.id.ll_brower_clear) {
            ShowClearDialog(CLEAR_WEBVIEW);
        } else if (v.getId() == R.id.ll_clear) {
            ShowTipDialog();
        } else if (v.getId() == R.id.ll_schedule_sync || v.getId() == R.id.ll_phone_call || v.getId() == R.id.ll_laboratory) {
            //暂无功能
        } else if (v.getId() == R.id.location_setting) {
            // Opens the map engine chooser, which stores its pick under the locationSDK
            // preference.
            chooseLocationSDK();

        } else if (v.getId() == R.id.notification_setting) {
            toNotificationSettingActivity();

        } else if (v.getId() == R.id.ll_update) {
            //点击检查更新
            updateDataFromServer(null, true, true);
        } else if (v.getId() == R.id.ll_about) {
            // server_version and privacyInfo carry whatever the getsetting task has filled in by
            // now.
            Intent intent = new Intent(this, SettingAboutActivity.class);
            intent.putExtra("server_version", server_version);
            intent.putExtra("privacyInfo", privacyInfo);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_switch_account) {
            Intent intent = new Intent(this, SwitchAccountActivity.class);
            intent.putExtra("title", LanguageUtil.getText(this, "switch_account"));
            intent.putExtra("server", server);
            startActivity(intent);
        } else if (v.getId() == R.id.logout_layout) {
            // Only shows the sign-out confirmation; nothing is cleared unless its item is picked.
            logout();
        } else if (v.getId() == R.id.eteams) {
            Intent intent = new Intent(this, com.zalmevel.teams.im.ettalk.LoginActivity.class);
            // NEW_TASK is set on this launch only.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_reset_password) {
            resetPassword();
        } else if (v.getId() == R.id.ll_change_theme) {
            changeTheme();
        } else if (v.getId() == R.id.ll_bida) {
            Intent dingIntent = new Intent(this, DingActivity.class);
            startActivity(dingIntent);
        } else if (v.getId() == R.id.ll_muti_language) {
            //选择“设置  多语言时”不再出现添加转发选项
            if (Constants.can_unite_forward) {
                // When unite-forward is on, the long-click unite item is removed before the
                // language screen opens.
                MessageItemLongClickActionManager.getInstance().removeMessageLongClickUniteItem(SettingActivity.this);
            }

            // The language screen gets false and the server base.
            ChangeLanguageFromInternetActivity.enter(SettingActivity.this, false, server);
        } else if (v.getId() == R.id.ll_vpn_setting) {
            VpnSettingActivity.startActivity(SettingActivity.this);
        } else if (v.getId() == R.id.shareLogs) {
            //分享log
            EmLogFileUtils.getZipFilePath(context, new CommonRequestCallback<String, String>() {
                @Override
                public void onSuccess(String zipPath) {
                    // An empty zip path means there is nothing to open; on failure, the path
                    // handed back is deleted.
                    if (TextUtils.isEmpty(zipPath))
                        return;
                    openWithThird(zipPath);
                }

                @Override
                public void onFail(String path) {
                    FileUtils.deleteFile(path);
                }
            });
        } else if (v.getId() == R.id.browse_setting) {

            Intent intent = new Intent(this, BrowserSelectActivity.class);
            intent.putExtra("server", server);
            startActivity(intent);
        } else if (v.getId() == R.id.no_push_layout) {
            // The page is derived from the contacts server: the first /emp is removed, so base/emp
            // becomes base/client/disturb. replaceFirst takes a regex, but this pattern has no
            // special characters; the match removed is the first anywhere in the string, not only
            // at its end.
            String url = WeaverApplication.config.contacts.server.replaceFirst("/emp", "") + "/client/disturb";
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * 上传日志
     */
    private void uploadLog() {
        // Upload confirmation with a resource-coloured title and a black cancel text; item id 1
        // confirms.
        IosDialog dialog = new IosDialog(SettingActivity.this).setTitle(LanguageUtil.getText(context, "sure_upload_log"))
                .setTitleColor(context.getResources().getColor(R.color.unitrust_listtab_off)).setCancleColor(Color.BLACK).setCancelable(true);
        SheetItem sheetItem = new SheetItem(LanguageUtil.getText(this, "sure"), "#108ee9", 1);
        List<SheetItem> list = new ArrayList<SheetItem>();
        list.add(sheetItem);
        dialog.setSheetItems(list, new OnSheetMyItemClickListner() {
            public void onClickItem(int which) {
                if (which == 1) {
                    //打包日志为zip后上传
                    EmLogFileUtils.getZipFilePath(SettingActivity.this.context, new CommonRequestCallback<String, String>() {
                        @Override
                        public void onSuccess(String zipPath) {
                            // Zipping starts only after confirmation. A non-empty path goes to
                            // UploadLogDialogFragment, shown on the framework FragmentManager
                            // under the tag upload_log.
                            if (TextUtils.isEmpty(zipPath))
                                return;
                            new UploadLogDialogFragment().setFilePath(zipPath).show(SettingActivity.this.context.getFragmentManager(), "upload_log");
                        }

                        @Override
                        public void onFail(String path) {
                            FileUtils.deleteFile(path);
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * 分享log
     */
    private void shareLog() {
        IosDialog dialog = new IosDialog(SettingActivity.this).setCancelable(true).setCancleColor(Color.BLACK);
        List<SheetItem> list = new ArrayList<SheetItem>();
        // The in-app message option (id 1) is listed only when RongContext.hasMsg is true. The
        // other-app option (id 2) is always added, so the list is never empty.
        if (RongContext.hasMsg()) {
            SheetItem sheetItem = new SheetItem(LanguageUtil.getText(context, "share_log_msg"), "#333333", 1);
            list.add(sheetItem);
        }
        SheetItem sheetItem1 = new SheetItem(LanguageUtil.getText(context, "share_log_other_app"), "#333333", 2);
        list.add(sheetItem1);


        dialog.setSheetItems(list, new OnSheetMyItemClickListner() {
            public void onClickItem(int which) {
                // The zip is built for every pick before branching on which, and its path is then
                // used either as a message share or as a file shared with another app.
                EmLogFileUtils.getZipFilePath(SettingActivity.this.context, new CommonRequestCallback<String, String>() {
                    @Override
                    public void onSuccess(String zipPath) {
                        try {
                            if (which == 1) {
                                //发送消息
                                FileMessage fileMessage = new FileMessage();
                                fileMessage.setContent(FileUtils.getFileName(zipPath));
                                File file = new File(zipPath);
                                JSONObject obj = new JSONObject();
                                obj.put("fileSize", file.length() + "");
                                fileMessage.setExtra(obj.toString());
                                // For id 1, the resend list screen receives the share text and the
                                // zip path itself.
                                ResendListActivity.startActivity(SettingActivity.this.context, LanguageUtil.getText(SettingActivity.this.context, "doc_share_text"), zipPath);
                            } else if (which == 2) {
                                //分享到其他app
                                Uri uri = DealFilePath.getUriForFile(SettingActivity.this.context, new File(zipPath));
                                // For id 2, the file is turned into a Uri by DealFilePath before
                                // ShareUtils hands it to other apps.
                                ShareUtils.shareFile(SettingActivity.this.context, uri);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String path) {
                        FileUtils.deleteFile(path);
                    }
                });
            }
        });
        dialog.show();
    }

    private void changeTextSize() {
    }

    private void toNotificationSettingActivity() {
        try {
            // Opens the system notification settings for this package, with the package name under
            // the platform extra and also under the plain key app_package.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra("app_package", getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the first intent cannot be started, the fallback opens the app details screen,
            // addressed with a package URI built from the package name; this launch is not
            // guarded.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void openWithThird(String zipPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            final Uri path = getUri(intent, new File(zipPath));
            intent.setDataAndType(path, "*/*");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtil.DisplayToast(SettingActivity.this, "调用系统应用打开失败");
        }
    }

    private Uri getUri(Intent intent, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileUtils.getFileProvideUri(this, file);
            // 授予临时读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Full clear: the confirmation item id 1 starts a background wipe followed by main-thread
     * cleanup that ends in logoutVPN(true), so this always signs the user out and tears down both
     * VPNs.
     */
    private void ShowTipDialog() {
        IosDialog dialog = new IosDialog(this).builder();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        String title = LanguageUtil.getText(this, "ensure_clear_all_history");
        dialog.setTitle(title);
        List<SheetItem> list = new ArrayList<SheetItem>();
        SheetItem sheetItem = new SheetItem(LanguageUtil.getText(this, "clear"), "#f06985", 1);
        list.add(sheetItem);
        dialog.setSheetItems(list, new OnSheetMyItemClickListner() {
            public void onClickItem(int which) {
                if (which == 1) {

                    // The Callable does the file and database work, including back-dating
                    // syncUserStamp by 6 * 60 * 60 * 1000 = 21,600,000 ms so it reads as six hours
                    // old. The WebView wipe is left to the success callback, since WebView
                    // instances must be created on the main thread.
                    EMobileTask.doAsync(SettingActivity.this, null, LanguageUtil.getText(SettingActivity.this, "clearing_cache"), new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    //清除推送配置缓存
                                    AppPushConfigManager.clearAppPushConfigCache(SettingActivity.this);

                                    //通知刷新人资数据
                                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getKeyWithServerAndUser("first_SyncHrm"), true).commit();

                                    //通知刷新人资数据
                                    WeaverApplication.mPref.edit().putLong(ActivityUtil.getServerAndUserString() + "syncUserStamp", System.currentTimeMillis() - 6 * 60 * 60 * 1000).commit();

                                    // Every step from here to the image caches shares this try, so
                                    // a throw in one skips all later ones; the database close
                                    // after the try always runs.
                                    try {
                                        FileUtils.cleanMessageData(SettingActivity.this);
                                        RongIM.getInstance().disconnectionXmpp();
                                        FileUtils.cleanFiles(SettingActivity.this);
                                        FileUtils.cleanInternalCache(SettingActivity.this);
                                        FileUtils.cleanExternalCache(SettingActivity.this);
                                        FileUtils.cleanDatabases(SettingActivity.this);

                                        //清除本地人资库存数据
                                        HrmUtil.saveSyncHrmStamp("");
                                        //设置默认
                                        SetTextSizeActivity.setIndex(false);

                                        //清除消息人员信息表
                                        try {
                                            MessageUtils.clearUserInfoData();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        //清除主题更新文件目录下的内容
                                        String theme_version_path = WeaverApplication.application.getFilesDir().getAbsoluteFile() + "/config";
                                        File theme_version_file = new File(theme_version_path);
                                        FileUtils.deleteFilesByDirectory(theme_version_file);

                                        //清除app更新安装包
                                        String appDownloadDir = ActivityUtil.getDeviceRootPath() + "app/download";
                                        File deleteAppDownloadDir = new File(appDownloadDir);
                                        FileUtils.removeDir(deleteAppDownloadDir);

                                        //清除图片缓存
                                        ImageLoader.getInstance().getDiskCache().clear();
                                        FileUtils.clearGlideCache(SettingActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //关闭数据库
                                    EM_DBHelper.getEMDBHelper().closeDB();
                                    // Returns null, which the success callback never reads.
                                    return null;
                                }
                            }, new Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean presenter) {
                                    try {
                                        // Same two-engine WebView wipe as in ShowClearDialog, each
                                        // engine in its own try, now on the main thread.
                                        android.webkit.WebView mWebView = new android.webkit.WebView(SettingActivity.this);
                                        mWebView.getSettings().setSavePassword(false);
                                        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                                        mWebView.clearCache(true);
                                        mWebView.clearHistory();

                                        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                                        mWebView.removeJavascriptInterface("accessibility");
                                        mWebView.removeJavascriptInterface("accessibilityTraversal");
                                        android.webkit.WebStorage.getInstance().deleteAllData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        com.tencent.smtt.sdk.WebView mWebView = new com.tencent.smtt.sdk.WebView(SettingActivity.this);
                                        mWebView.getSettings().setSavePassword(false);
                                        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                                        mWebView.clearCache(true);
                                        mWebView.clearHistory();

                                        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                                        mWebView.removeJavascriptInterface("accessibility");
                                        mWebView.removeJavascriptInterface("accessibilityTraversal");
                                        com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The token is cleared here and again further down, and
                                    // isLogOut is committed so the flag is stored before the
                                    // messaging teardown.
                                    OkHttpHelper.getInstance(SettingActivity.this).setAccess_token(null);
                                    WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                                    try {
                                        RongIM.getInstance().logoutRtmClient();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        //清除消息菜单缓存数据
                                        RongContext.getInstance().mNotificationCache.map.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    OkHttpHelper.getInstance(SettingActivity.this).setAccess_token(null);
                                    // The cookie domain saved for this server and user is blanked.
                                    WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain", "").commit();
                                    // true makes logoutVPN tear down both VPNs regardless of the
                                    // VpnSettingActivity settings and skips the SSO route.
                                    logoutVPN(true);
                                    DisplayToast(LanguageUtil.getText(SettingActivity.this, "all_cache_success"));
                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception presenter) {
                                }
                            }
                            , false, true);

                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the theme list with the current menu.
     */
    private void changeTheme() {
        LinearLayoutRecyclerActivity.enter(this, menu);
    }

    /**
     * Reuses RegisterActivity with type 1, together with the server and menu.
     */
    private void resetPassword() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("type", 1);
        intent.putExtra("menu", menu);
        startActivity(intent);
    }

    /**
     * Public entry for sign-out. Item id 1 starts logoutAndGoToNativeOrSsoLogin with
     * isClearAutoLogin true and then turns off the two fingerprint flags for the current server
     * and user.
     */
    public void logout() {
        IosDialog dialog = new IosDialog(SettingActivity.this).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        List<SheetItem> list = new ArrayList<SheetItem>();
        String strTitle = LanguageUtil.getText(this, "exit_hint");
        dialog.setTitle(strTitle);

        String s_exit_account = LanguageUtil.getText(this, "exit_account");
        SheetItem item1 = new SheetItem(s_exit_account, null, 1);
        list.add(item1);

        dialog.setSheetItems(list, new OnSheetMyItemClickListner() {
            public void onClickItem(int which) {
                if (which == 1) {
                    try {
                        // The SSO login flag is cleared before the logout task is started.
                        SsoLoginUtil.setSSoLogin(false);
                        logoutAndGoToNativeOrSsoLogin(SettingActivity.this, true);
                        // These keys are built after the logout task has been started, from the
                        // server and user string at that moment.
                        WeaverApplication.mPref.edit().putBoolean(
                                ActivityUtil.getServerAndUserString() + "isOpenFinger", false).commit();
                        WeaverApplication.mPref.edit().putBoolean(
                                ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 登出
     *
     * @param activity
     * @throws Exception
     */
    private void logoutAndGoToNativeOrSsoLogin(final Activity activity, boolean isClearAutoLogin) throws Exception {

        // One-element array so the anonymous Callable can store errmsg; it is set when the server
        // reply's errcode is not 0.
        final String[] errmsg = {null};
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loggouting"),
            new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // 清除主题Theme_version中的数据
                    ObjectToFile.writeObject(activity, "", "theme_version", "");

                    // Background steps: the stored theme version is blanked, isLogOut is set, and
                    // the XMPP link and login thread are stopped before the server logout is
                    // attempted.
                    WeaverApplication.mPref.edit().putBoolean("isLogOut", true).apply();
                    RongIM.getInstance().disconnectionXmpp();
                    MessageService.getInstance().destoryLoginThread();
                    //清空群成员reponse数据
                    try {
                        RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    String url_logout = WeaverApplication.application.getServerAddress() + "/api/passport/logout";
                    JSONObject rsJson = null;
                    try {
                        // The server logout is best effort. A network failure is printed and
                        // rsJson stays null, and the local teardown below continues either way; 8
                        // and 8 are passed as the extra call arguments.
                        rsJson = OkHttpHelper.getInstance(activity).getAndGetJson(url_logout, 8, 8);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String errcode = ActivityUtil.getDataFromJson(rsJson, "errcode");
                    try {
                        // EService is stopped only if ServiceUtil reports it running, and every
                        // registered push action is dropped.
                        if (ServiceUtil.isServiceRunning(context, EService.class.getName())) {
                            EService.stopEService();
                        }
                        //清空所有的注册PushAction
                        PushActionManager.getInstance().clearAction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The database is closed before the current environment's message database
                    // files are removed.
                    EM_DBHelper.getEMDBHelper().closeDB();
                    if (!"0".equals(errcode)) {
                        errmsg[0] = ActivityUtil.getDataFromJson(rsJson, "errmsg");
                    }

                    //清除当前环境下消息的所有缓存
                    try {
                        FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
                        ObjectToFile.writeObject("", "pull_conversations_stamp");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Always returns true, so the success callback runs unless a step outside the
                    // inner try blocks throws.
                    return true;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean presenter) {
                    // Success path on the main thread: the watermark is replaced with a fresh one,
                    // face login is turned off for the user, RTM and notification caches are
                    // cleared, and the token is dropped before the top menu colours are reset.
                    if (WeaverApplication.config != null)
                        WeaverApplication.config.watermarkData = new Watermark();
                    WeaverApplication.mPref.edit().putBoolean(
                            ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                    WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                    try {
                        //退出RTM客户端
                        RongIM.getInstance().logoutRtmClient();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        //清除消息菜单缓存数据
                        RongContext.getInstance().mNotificationCache.map.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    OkHttpHelper.getInstance(activity).setAccess_token(null);
                    TopMenuManager.getManager().setColor("0x000000", -1, "0xFFFFFF");
                    // false lets the logout-exits-VPN setting decide both the VPN teardown and
                    // whether the user lands on SSO or native login, or on a server or VPN login
                    // screen.
                    logoutVPN(false);
                }
            }, new Callback<Exception>() {
                // Failure path: the exception is shown as a toast, the token is dropped, the
                // server address screen is opened and all screens are closed, without touching VPN
                // state.
                @Override
                public void onCallback(Exception presenter) {
                    TopMenuManager.getManager().setColor("0x000000", -1, "0xFFFFFF");
                    ExceptionWorkAndToast.ExceptionToast(activity, presenter);

                    //删除本地access_token
                    OkHttpHelper.getInstance(activity).setAccess_token(null);
                    Intent intent = new Intent(activity, ServerActivity.class);
                    activity.startActivity(intent);
                    AppClose.getInstance().closeAll();
                }
            }
            , false, isClearAutoLogin);
    }

    /**
     * VPN 退出
     */
    private void logoutVPN(boolean isClearAutoLogin) {
        // With isClearAutoLogin true, both VPN blocks always run; with false, each runs only when
        // logout-exits-VPN is on and that VPN's status is active. For example, with false, exit
        // on, the SFUem VPN active and top VPN off, only the SFUemSDK logout and clearSxfVpn run.
        if (isClearAutoLogin || (VpnSettingActivity.isLogoutExitVPN() && VpnSettingActivity.getSxfVPNStatus())) {
            /**
             * 注销深信服EUM
             */
            try {
                SFUemSDK.getInstance().logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // clearSxfVpn is outside the try, so it still runs when the SDK logout throws.
            SanForVPNLoginActivity.clearSxfVpn();//VPN状态关闭
        }

        try {

            // When initTopVPN did not run, topVPNHelper is null, and the resulting exception is
            // caught here, so the navigation below still takes place.
            if (isClearAutoLogin || (VpnSettingActivity.isLogoutExitVPN() && VpnSettingActivity.getTopVPNStatus())) {//注销登录
                topVPNHelper.closeService();//登出topVPN
                topVPNHelper.vpnLoginOut();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // With a custom login page, the SSO route is taken only when neither the clear flag nor
        // logout-exits-VPN applies; otherwise the user goes to the server screen, with a VPN login
        // stacked on it when the SFUem or top VPN is in use.
        if (SsoLoginUtil.isHasCustomLoginPage()) {
            if (!isClearAutoLogin && !VpnSettingActivity.isLogoutExitVPN()) {
                SsoLoginUtil.goToSsoLogin(context);

            } else {
                if (VpnSettingActivity.isUseSxfVPN()) {//如果开启了sxf vpn，到输入地址界面，直接转到deeplink界面
                    // ServerActivity is started first so that it sits beneath the VPN login screen
                    // started next.
                    ServerActivity.startActivity(SettingActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, SanForVPNLoginActivity.class);
                    startActivity(intent);
                } else if (VpnSettingActivity.getTopVPNStatus()) {//如果开启了top VPN，到输入地址界面，直接转到deeplink界面
                    ServerActivity.startActivity(SettingActivity.this);
                    TopVPNLoginActivity.startActivity(SettingActivity.this, false);
                } else {
                    Intent intent = new Intent(context, ServerActivity.class);
                    context.startActivity(intent);
                }

            }
        } else {
            // Without a custom login page, every branch opens the native LoginActivity; when top
            // VPN is active, its login screen is stacked on top.
            if (!isClearAutoLogin && !VpnSettingActivity.isLogoutExitVPN()) {
                toLoginActivity();

            } else {
                if (VpnSettingActivity.getTopVPNStatus()) {//如果开启了top VPN，到登录界面后转到top VPN登录界面
                    toLoginActivity();
                    TopVPNLoginActivity.startActivity(SettingActivity.this, false);
                    // This branch closes the existing screens itself and then returns.
                    AppClose.getInstance().closeAll();
                    return;
                } else {
                    toLoginActivity();
                }


            }
        }
        // Existing screens are closed only after the next screen has been started.
        AppClose.getInstance().closeAll();
    }

    /**
     * The login screen gets the current server address and the stored multi-language status.
     */
    private void toLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("server", WeaverApplication.application.getServerAddress());
        intent.putExtra("isOpenMultiLanguage", LanguageUtil.getMutiLanguageStatus(context));
        context.startActivity(intent);
    }

    /**
     * Callback from the top VPN SDK; results go to the helper, or are ignored when this activity
     * never created one.
     */
    @Override
    public void onAcceptExecResultListener(int methodRequest, int methodResult, Object v1, Object v2) {
        if (topVPNHelper != null) {
            topVPNHelper.dealAcceptExecResult(methodRequest, methodResult, v1, v2);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the helper's login and logout dialogs so neither is left attached to the
        // destroyed window.
        super.onDestroy();
        try {
            if (topVPNHelper != null) {
                topVPNHelper.dismissLoginDialog();
                topVPNHelper.dismissLogoutDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers map engines by index: 0 and 2 always, and 1 only when config has a baiduMapKey.
     * Without that key, a stored choice of 1 is reset to 0 so it cannot point at a missing row.
     */
    private void chooseLocationSDK() {

        final MapSelect choose = new MapSelect(LanguageUtil.getText(this, "gaodemap"), 0);
        final MapSelect choose1 = new MapSelect(LanguageUtil.getText(this, "baidumap"), 1);
        final MapSelect choose2 = new MapSelect(LanguageUtil.getText(this, "googlemap"), 2);
        MapSelect[] items = new MapSelect[]{choose, choose2};
        if (WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.baiduMapKey
        )) {
            items = new MapSelect[]{choose, choose1, choose2};
        }
        else {
            if (WeaverApplication.mPref.getInt("locationSDK", 0)==1) {
                WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();
            }
        }
        // A theme argument of 0 gives the builder's default dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
        builder.setTitle(LanguageUtil.getText(this, "choosesdk"));
        // The preselected row is the list position holding the stored index, or position 0 when
        // none matches. For example, a stored 2 with two items gives j = 1, and with three items
        // gives j = 2.
        int index = WeaverApplication.mPref.getInt("locationSDK", ActivityUtil.getlocationSDKdefValue());
        int j = 0;
        for (int i = 0; i < items.length; i++) {
            if (index == items[i].index) {
                j = i;
                break;
            }
        }

        final MapSelect[] finalItems = items;
        // Each tap stores the chosen index at once; the confirm button only closes the dialog, so
        // leaving after a tap keeps the new choice.
        builder.setSingleChoiceItems(items, j, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // which is the row position in finalItems, not the map index, so the value
                    // stored is select.index.
                    MapSelect select = (MapSelect) finalItems[which];
                    WeaverApplication.mPref.edit().putInt("locationSDK", select.index).commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        builder.setPositiveButton(LanguageUtil.getText(this,"rc_confirm"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        // FLAG_SECURE keeps this dialog out of screenshots when config forbids them; it is set on
        // the created dialog's window before show.
        if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        alertDialog.show();
    }

}
