/*
 * Lets the user enter, pick or scan the server address, checks it by fetching the server's
 * settings, and then moves on to login. The confirm button cleans up the typed address, calls the
 * getsetting endpoint on a background task and copies the response into the shared
 * WeaverApplication.config and the static OkHttpHelper keys. On success it saves the address and
 * goes to importCert or toLogin. Saved accounts are loaded from the AcountHistory table into
 * historys, which feeds the popup list; a picked row sets curSelect and currentUserName, which
 * toLogin later passes on. VPN state is refreshed in the background and read by the VPN button.
 */
package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.topsec.sslvpn.IVPNHelper;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.RedircetException;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.model.SheetItem;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The address being checked lives in the server field. The confirm handler writes it, the
 * background call may rewrite it to https, and the success callback and toLogin read it, so all of
 * them must run in that order.
 */
public class ServerActivity extends BaseActivity {
    /**
     * Folder under external storage that receives a copy of the picked certificate on Android Q
     * and below. It is computed once, when the class loads.
     */
    public static final String CERTPATH= Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/cert/";
    /**
     * Absolute path of the certificate chosen in onActivityResult, and empty until a file is
     * picked. The same path is also the preference key under which the encrypted certificate
     * password is stored.
     */
    public  String CERTPATHFILE = "";

    /**
     * Credentials passed in when switching accounts. toLogin forwards them to LoginActivity only
     * when no history row is selected.
     */
    private String userNameFromSwitchAccount;
    private String passwordFromSwitchAccount;
    private boolean isFromSwitchAccount;

    /**
     * AcountHistory rows, newest first, with SSO duplicates removed. requestLocalHistory replaces
     * the whole list, and both the adapter and the popup's item click index into it by position,
     * so both always see the same list.
     */
    private ArrayList<Map<String, String>> historys = new ArrayList<>();
    private EditText server_edit;
    private TextView btn_login;
    private ImageView selectButton;
    private ImageView clearAllButton;
    private View server_layout;
    /**
     * Built on first use in showPop and then reused, so its height is fixed by the history count
     * at the moment it is first opened.
     */
    private PopupWindow pop;
    /**
     * Set only when a history row is picked, and saved as the current user when the server check
     * succeeds; otherwise it stays null.
     */
    private String currentUserName;
    /**
     * The history row the user picked. Pressing delete in the address field clears it, so an
     * edited address no longer carries that row's stored name and password into toLogin.
     */
    private Map<String, String> curSelect;
    private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Chooses how toLogin ends: with true it hands a result back to the caller; with false it
     * starts LoginActivity itself.
     */
    private boolean isFromLogin;
    /**
     * Built from the privacy_info block of the settings response, or null when the block is
     * absent, so a previous server's text is never carried over.
     */
    private PrivacyInfo privacyInfo;
    /**
     * True only when the last successful settings response had a non-empty langlist.
     */
    private boolean isOpenMultiLanguage =false;


    /**
     * Filled from the server's langlist and cleared at the start of each confirm, so it only ever
     * holds the languages of the last checked server.
     */
    private List<LanguageBean> mLanguageBeanList = null;

    private String errmsg;

    /**
     * Credentials read from a scanned QR code by codeLogin. When the user name is non-empty,
     * toLogin forwards both values.
     */
    private String userNameScan;
    private String pswScan;

    /**
     * Opens the screen with no extras, so every boolean extra read in onCreate is false and every
     * string extra is null.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ServerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window. The flag is cleared
        // in the other branch because and_no_screenshot can change after each server check.
        if(getWindow()!=null){
            if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }else{
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        setContentView(R.layout.server_layout);
        TextView right =findViewById(R.id.tv_right);
        right.setText("VPN");
        // INVISIBLE rather than GONE keeps the title bar layout the same whether or not the VPN
        // button is shown.
        if(WeaverApplication.isShowVPNBtn) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.INVISIBLE);
        }
        // Starts hidden; the text watcher below reveals it once the typed address contains a set
        // keyword, and nothing hides it again afterwards.
        TextView top_setting = findViewById(R.id.net_vertify);
        top_setting.setVisibility(View.GONE);
        top_setting.setTextColor(getResources().getColor(R.color.blue));
        top_setting.setText("隐身认证");
        top_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerActivity.this, NetVertifyActivity.class);
                startActivity(intent);
            }
        });
        right.setTextColor(getResources().getColor(R.color.blue));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // issuseVpn and isTopVpn come from requestVPNStatus. Until the first background
                // check finishes both are false, so a click that early always shows the chooser.
                if (issuseVpn) {
                    Intent intent = new Intent();
                    intent.setClass(context, SanForVPNLoginActivity.class);
                    startActivity(intent);
                } else if (isTopVpn) {
                    // Top VPN login needs READ_PHONE_STATE; without it a dialog is shown whose
                    // button asks for the permission, and the user must tap VPN again afterwards.
                    if (checkReadPhoneStatePression()) {
                        TopVPNLoginActivity.startActivity(context, isTopVpn);
                    } else {
                        sureDialog(context, LanguageUtil.getText(context, "tip"), LanguageUtil.getText(context, "top_vpn_tip"));
                    }
                } else {
                    chooseVPN();
                }
            }
        });
        // Must be set before the helper and requestVPNStatus, which both pass it on. The click
        // listeners above read it only when clicked, which is after this point.
        context = this;
        helper = new TopVPNHelper();
        topVPNService = helper.getInstance(context);
        requestVPNStatus();

        mLanguageBeanList = new ArrayList<>();

        // Done before the early return below, so the login thread is stopped and the floating view
        // removed on every path.
        MessageService.getInstance().destoryLoginThread();
        SuspensionManager.getInstance().remobeSuspension();

        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        // Opens the SanFor VPN login and skips the rest of setup.
        if (getIntent().getBooleanExtra("isQutoSanFor", false)) {
            Intent intent = new Intent();
            intent.setClass(context, SanForVPNLoginActivity.class);
            startActivity(intent);
            return;
        }
        findViewById(R.id.head_layout).setBackgroundResource(R.color.white);
        setStatusBarColorBg(getResources().getColor(R.color.white));
        TextView titleName = findViewById(R.id.tv_title);
        titleName.setText(LanguageUtil.getText(this,"server"));
        titleName.setTextColor(getResources().getColor(R.color.black));
        server_edit = findViewById(R.id.server_edit);
        server_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only checks whether the keyword is present; deleting it does not hide the
                    // link again.
                    if (s != null && s.toString().contains("隐身")) {
                         top_setting.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The confirm flow saves addresses with /emp appended, so a saved value usually ends with
        // that suffix.
        String serverAddress = WeaverApplication.application.getServerAddress();


        /*----------------------从登录进入服务器地址---start----------------------------*/
        Intent intent = getIntent();
        isFromSwitchAccount = intent.getBooleanExtra("isFromSwitchAccount", false);
        String oldServer = intent.getStringExtra("server");
        userNameFromSwitchAccount = intent.getStringExtra("name");
        passwordFromSwitchAccount = intent.getStringExtra("password");
        //处理e6到e7的切换
        String e6toe7ServerAdd = intent.getStringExtra("e6toe7ServerAdd");
        // Order of precedence for the initial text: the e6toe7ServerAdd extra, then the old server
        // when switching accounts, then the saved address, then a built-in default. Each candidate
        // drops its trailing /emp, so confirming adds exactly one back.
        if (!TextUtils.isEmpty(e6toe7ServerAdd)) {
            server_edit.setText(e6toe7ServerAdd);
        } else {
            if (isFromSwitchAccount && StringUtil.isNotEmpty(oldServer)) {
                oldServer = ActivityUtil.replaceEndStr(oldServer, "/emp");
                server_edit.setText(oldServer);
            } else {
                if (StringUtil.isEmpty(serverAddress)) {
                    // Built-in default address, used only when nothing has been saved yet.
                    server_edit.setText("https://emobile.campus.example:8999");
                } else {
                    if (serverAddress.endsWith("/emp")) {
                        String tempServer = null;
                        try {
                            // endsWith has already guaranteed the suffix exists, so lastIndexOf
                            // returns a valid index and only the final /emp is cut off.
                            tempServer = serverAddress.substring(0, serverAddress.lastIndexOf("/emp"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        server_edit.setText(tempServer);
                    } else {
                        server_edit.setText(serverAddress);
                    }
                }
            }
        }
        /*----------------------从登录进入服务器地址---end----------------------------*/
        server_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the delete key clears the selection; typing other characters keeps it.
                // Returning false lets the key still edit the text.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    curSelect = null;
                }
                return false;
            }

        });
        btn_login = findViewById(R.id.btn_login);
        btn_login.setText(LanguageUtil.getText(this, "pl_confirm"));
        selectButton = findViewById(R.id.selectButton);
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(this.getResources().getColor(R.color.work_center_divider)),selectButton);
        clearAllButton = findViewById(R.id.clearAllButton);
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(this.getResources().getColor(R.color.work_center_divider)),clearAllButton);
        // Its visibility follows focus, through the focus listener set further down.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (server_edit != null) {
                    server_edit.setText("");
                }
            }
        });
        server_layout = findViewById(R.id.server_layout);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新输入服务器地址时，清除旧的多语言缓存
                clearMultiLanguageCacheData();
                mLanguageBeanList.clear();//同时清除该实例

                try {
                    server = server_edit.getText().toString();
                    server = server.trim();
                    // The value is trimmed first, so input made only of spaces counts as empty and
                    // stops here with a toast.
                    if (StringUtil.isEmpty(server)) {
                        ActivityUtil.DisplayToast(ServerActivity.this, "地址不能为空");
                        return;
                    }
                    //去掉末尾多余的"/"
                    if (StringUtil.isNotEmpty(server)) {
                        // Removes every trailing slash, not just one; for example, "host:8999//"
                        // becomes "host:8999".
                        if (server.endsWith("/")) {
                            while (server.endsWith("/")) {
                                server = server.substring(0, server.length() - 1);
                            }
                        }
                    }
                    if (server.startsWith("https:") && !server.startsWith("https://")) {
                        server = server.replaceFirst("https:", "https://");
                    }
                    if (server.startsWith("http:") && !server.startsWith("http://")) {
                        server = server.replaceFirst("http:","http://");
                    }

                    if (!server.startsWith("http")) {
                        server = "http://" + server;
                    }
                    server = server + "/emp";

                    if (!ActivityUtil.isValid(ServerActivity.this, server)) {
                        return;
                    }
                    // The Callable runs in the background. Its true or false result goes to the
                    // first callback; an exception it throws goes to the second callback.
                    EMobileTask.doAsync(ServerActivity.this, null,
                            getString(R.string.vertify_server),
                            new Callable<Boolean>() {


                                @Override
                                public Boolean call() throws Exception {
                                    // Device type "1" means phone and "2" means tablet; the value
                                    // is reported to the server in the query string.
                                    String device_type = "1";
                                    if (ActivityUtil.isTabletDevice(context)) {
                                        device_type = "2";
                                    }
                                    // getRealSize gives the full physical pixel size including
                                    // system bars, while DisplayMetrics gives the app's usable
                                    // area.
                                    Point point = new Point() ;
                                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                    //屏幕尺寸:
                                    wm.getDefaultDisplay().getRealSize(point);
                                    DisplayMetrics dm  = context.getResources().getDisplayMetrics();
                                    //宽度像素:
                                    int width = dm.widthPixels;
                                    //高度像素
                                    int height = dm.heightPixels;
                                    //屏幕密度
                                    int densityDpi = dm.densityDpi;
                                    // 屏幕尺寸
                                    double screenDiagonal = Math.sqrt(Math.pow(point.x/ dm.xdpi,2)+ Math.pow(point.y / dm.ydpi, 2));
                                    String url = null;
                                    JSONObject obj;
                                    //启用隐身认证时，上报服务器地址
                                    try {
                                        if (NetVertifyUtil.isUseNetVertify()) {
                                            NetVertifyUtil.setEmAddress(Uri.parse(server).getHost());
                                            NetVertifyUtil.sendAllUpdDataWithNoThread(ServerActivity.this, 1000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    url = server + "/passport/getsetting?em_client_type=3&device_type="+ device_type +"&device_width="+width+"&device_height="+height+"&device_size="+screenDiagonal;

                                    boolean shouldTryReplaceHttps = false;
                                    // A redirect is refused rather than followed and comes back as
                                    // RedircetException, which triggers one retry over https. Any
                                    // other failure returns false for an EM10 server and otherwise
                                    // throws net_error to the error callback.
                                    try {
                                        obj = OkHttpHelper.getInstance(ServerActivity.this).getAndGetJsonForbidRedicet(url);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (e instanceof RedircetException) {
                                            obj = null;
                                            shouldTryReplaceHttps = true;
                                        } else {
                                            if (WeaverUtil.isEM10(server.replace("/emp", ""), ServerActivity.this)) {
                                                return false;
                                            }
                                            throw new ServerMessageException(LanguageUtil.getText(ServerActivity.this, "net_error"));
                                        }
                                    }
                                    if (shouldTryReplaceHttps) {
                                        // Rewrites the server field itself, so the saved address
                                        // and the value handed to login use the https form. The
                                        // retried request has no catch, so its failure goes
                                        // straight to the error callback.
                                        server = server.replaceFirst("http://", "https://");
                                        url = server + "/passport/getsetting?em_client_type=3&device_type="+ device_type +"&device_width="+width+"&device_height="+height+"&device_size="+screenDiagonal;
                                        obj = OkHttpHelper.getInstance(ServerActivity.this).getAndGetJsonForbidRedicet(url);
                                    }
                                    // errcode "0" marks success; any other value falls to the else
                                    // branch at the end.
                                    if ("0".equals(ActivityUtil.getDataFromJson(obj,
                                            "errcode"))) {
                                        // Each boolean setting is true only when its field equals
                                        // the string "1", so a missing or differently formatted
                                        // field turns the feature off.
                                        WeaverApplication.config.enable_register = "1".equals(ActivityUtil.getDataFromJson(obj, "enable_register"));
                                        WeaverApplication.config.enable_retrieve = "1".equals(ActivityUtil.getDataFromJson(obj, "enable_retrieve"));
                                        WeaverApplication.config.custom_retrieve_page = ActivityUtil.getDataFromJson(obj, "custom_retrieve_page");
                                        WeaverApplication.config.enable_login_captcha = "1".equals(ActivityUtil.getDataFromJson(obj, "enable_login_captcha"));
                                        WeaverApplication.config.enable_register_captcha = "1".equals(ActivityUtil.getDataFromJson(obj, "enable_register_captcha"));
                                        WeaverApplication.config.enable_sms_captcha = "1".equals(ActivityUtil.getDataFromJson(obj, "enable_sms_captcha"));
                                        WeaverApplication.config.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(obj, "enable_update_baseinfo"));
                                        WeaverApplication.config.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(obj, "enable_update_password"));
                                        // Most settings sit in the nested config_info object;
                                        // update_check_android further down is the exception and
                                        // is read from the top level.
                                        JSONObject configinfo = ActivityUtil.getJSONFromJson(obj, "config_info");
                                        WeaverApplication.config.showLogoutInMyFragment = "1".equals(ActivityUtil.getDataFromJson(configinfo, "showLogoutInMyFragment"));
                                        WeaverApplication.config.file_assistant = ActivityUtil.getDataFromJson(configinfo, "file_assistant");
                                        WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(configinfo, "msg_auto_search"));
                                        WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(configinfo, "msg_file_allow_exts");
                                        WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(configinfo, "msg_group_atall"));
                                        WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(configinfo, "shieldSavePic"));
                                        WeaverApplication.config.cid = ActivityUtil.getDataFromJson(configinfo, "cid");
                                        WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(configinfo, "client_PrivateChat_HiddenName"));
                                        WeaverApplication.config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(configinfo, "and_force_update"));
                                        WeaverApplication.config.show_wechat_fileshare = "1".equals(ActivityUtil.getDataFromJson(configinfo, "show_wechat_fileshare"));
                                        WeaverApplication.config.block_voip_video = "1".equals(ActivityUtil.getDataFromJson(configinfo, "block_voip_video"));
                                        WeaverApplication.config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(configinfo, "isShowNotificationSetting"));
                                        // This flag goes into a static field of Constants instead
                                        // of the config object, so it is not part of the config
                                        // file written below.
                                        com.zalmevel.platform.util.Constants.client_log_report_flag = "1".equals(ActivityUtil.getDataFromJson(configinfo, "client_log_report_flag"));
                                        WeaverApplication.config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(configinfo, "personCard_openFollow"));
                                        WeaverApplication.config.wellsign_bigFile_length = ActivityUtil.getDataFromJson(configinfo, "wellsign_bigFile_length");
                                        WeaverApplication.config.iappSignIP = ActivityUtil.getDataFromJson(configinfo, "iappSignIP");
                                        WeaverApplication.config.sync_url = ActivityUtil.getDataFromJson(configinfo, "sync_url");
                                        WeaverApplication.config.enable_sync = "1".equals(ActivityUtil.getDataFromJson(configinfo, "enable_sync"));
                                        WeaverApplication.config.msg_dont_disturb = "1".equals(ActivityUtil.getDataFromJson(configinfo, "msg_dont_disturb"));
                                        // The array is turned back into JSON text so Gson can map
                                        // it onto a typed list of AppShareInfo.
                                        WeaverApplication.config.app_share_list = new Gson().fromJson(String.valueOf(ActivityUtil.getArrDataFromJson(configinfo, "app_share_list")), new TypeToken<ArrayList<AppShareInfo>>() {
                                        }.getType());
                                        WeaverApplication.config.watermarkData = new Gson().fromJson(String.valueOf(ActivityUtil.getJSONFromJson(configinfo, "watermark")), Watermark.class);
                                        WeaverApplication.config.jsapiMoreLocation = "1".equals(ActivityUtil.getDataFromJson(configinfo, "jsapiMoreLocation"));
                                        JSONObject clicklogininfo = ActivityUtil.getJSONFromJson(obj, "clicklogin_info");
                                        WeaverApplication.config.popout = "1".equals(ActivityUtil.getDataFromJson(clicklogininfo, "popout"));
                                        WeaverApplication.config.enable = "1".equals(ActivityUtil.getDataFromJson(clicklogininfo, "enable"));
                                        WeaverApplication.config.quick_login_appid = ActivityUtil.getDataFromJson(clicklogininfo, "appid");
                                        WeaverApplication.config.quick_login_appkey = ActivityUtil.getDataFromJson(clicklogininfo, "appkey");
                                        WeaverApplication.config.opentype = ActivityUtil.getDataFromJson(clicklogininfo, "opentype");
                                        //客户端升级，下载地址
                                        JSONObject clientDownload = ActivityUtil.getJSONFromJson(obj, "clientDownload");
                                        android_private = ActivityUtil.getDataFromJson(clientDownload, "android_private");
                                        android_link = ActivityUtil.getDataFromJson(clientDownload, "android_link");
                                        try {
                                            // getJSONObject throws when h5_publickey is missing,
                                            // and the catch then sets all four static keys to
                                            // null, so keys from a previous server are never
                                            // reused.
                                            JSONObject h5_publickey = obj.getJSONObject("h5_publickey");
                                            OkHttpHelper.key_encrypt = ActivityUtil.getDataFromJson(h5_publickey, "key_encrypt");
                                            OkHttpHelper.data_encrypt = ActivityUtil.getDataFromJson(h5_publickey, "data_encrypt");
                                            OkHttpHelper.rsa_publickey = ActivityUtil.getDataFromJson(h5_publickey, "rsa_publickey");
                                            OkHttpHelper.sm2_publickey = ActivityUtil.getDataFromJson(h5_publickey, "sm2_publickey");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            OkHttpHelper.key_encrypt = null;
                                            OkHttpHelper.data_encrypt = null;
                                            OkHttpHelper.rsa_publickey = null;
                                            OkHttpHelper.sm2_publickey = null;
                                        }

                                       String isEnable_autogiration =  ActivityUtil.getDataFromJson(configinfo, "enable_autogiration");
                                       // Both "1" and "2" switch the feature on; any other value,
                                       // including a missing one, switches it off.
                                       if(("1").equals(isEnable_autogiration)||("2").equals(isEnable_autogiration)){
                                           WeaverApplication.config.enable_autogiration = true;
                                       }else{
                                           WeaverApplication.config.enable_autogiration = false;
                                       }


                                        WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(configinfo, "forbid_virtual"));
                                        WeaverApplication.config.record_may_virtual_android = "1".equals(ActivityUtil.getDataFromJson(configinfo, "record_may_virtual_android"));
                                        WeaverApplication.config.authenticatorCertType = "1".equals(ActivityUtil.getDataFromJson(configinfo, "authenticatorCertType"));
                                        WeaverApplication.config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(configinfo, "face_pos_yaw"));
                                        WeaverApplication.config.face_random = "1".equals(ActivityUtil.getDataFromJson(configinfo, "face_random"));
                                        WeaverApplication.config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(configinfo, "useOldUseAgent"));
                                        WeaverApplication.config.androidCustomUserAgent = ActivityUtil.getDataFromJson(configinfo, "androidCustomUserAgent");
                                        WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(configinfo, "and_pre_update"));
                                        // Read from the top-level response, not from config_info.
                                        WeaverApplication.config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(obj, "update_check_android"));
                                        // True only for mode "2"; other modes leave the call
                                        // button mode off.
                                        WeaverApplication.config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(configinfo, "app_call_btn_mode"));
                                        WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(configinfo, "app_call_dial_disable"));
                                        // 视频会议限制人数
                                        WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(configinfo, "video_count_limit", 16);
                                        // 随机键盘
                                        WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(configinfo, "isRandomKeyBoard"));
                                        WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(configinfo, "isUseKuangShi"));
                                        WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(configinfo, "proxyControl");
                                        WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(configinfo, "and_no_screenshot"));
                                        WeaverApplication.config.enAbleAuthEncrpty = "1".equals(ActivityUtil.getDataFromJson(configinfo, "enAbleAuthEncrpty"));
                                        WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(configinfo, "create_wx_group"));
                                        WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(configinfo, "chooseImage_onlyone"));
                                        WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(configinfo, "and_safe_tips"));
                                        // privacyInfo is rebuilt or set to null on every
                                        // successful check, so it always matches the last server.
                                        if (obj.has("privacy_info")) {
                                            privacyInfo = new PrivacyInfo();
                                            JSONObject jsonObject = ActivityUtil.getJSONFromJson(obj,
                                                    "privacy_info");
                                            privacyInfo.login_txt = ActivityUtil.getDataFromJson(
                                                    jsonObject, "login_txt");
                                            privacyInfo.login_link = ActivityUtil.getDataFromJson(
                                                    jsonObject, "login_link");
                                            privacyInfo.enable_login = ActivityUtil.getDataFromJson(
                                                    jsonObject, "enable_login");
                                            privacyInfo.login_color = ActivityUtil.getDataFromJson(
                                                    jsonObject, "login_color");
                                            privacyInfo.about_txt = ActivityUtil.getDataFromJson(
                                                    jsonObject, "about_txt");
                                            privacyInfo.enable_about = ActivityUtil.getDataFromJson(
                                                    jsonObject, "enable_about");
                                            privacyInfo.login_check = ActivityUtil.getDataFromJson(
                                                    jsonObject, "login_check");
                                            privacyInfo.login_default = ActivityUtil
                                                    .getDataFromJson(jsonObject, "login_default");
                                            privacyInfo.login_tips = ActivityUtil.getDataFromJson(
                                                    jsonObject, "login_tips");
                                            privacyInfo.about_link = ActivityUtil.getDataFromJson(
                                                    jsonObject, "about_link");

                                        } else {
                                            privacyInfo = null;
                                        }

                                        JSONArray langlist = ActivityUtil.getArrDataFromJson(obj, "langlist");
                                        if (langlist != null && langlist.length() > 0) {
                                            WeaverApplication.config.enable_multiLanguage = true;
                                            isOpenMultiLanguage = true;

                                            // The parsed entries are added to mLanguageBeanList
                                            // only after the whole loop finishes. If any entry
                                            // fails to parse, none are added, while
                                            // enable_multiLanguage stays true.
                                            try {
                                                List<LanguageBean> serverLangList = new ArrayList<>();

                                                for (int i = 0; i < langlist.length(); i++) {
                                                    JSONObject langObject = langlist.getJSONObject(i);
                                                    LanguageBean langBean = new LanguageBean();
                                                    langBean.lang_name = ActivityUtil.getDataFromJson(langObject, "lang_name");
                                                    langBean.lang_tag = ActivityUtil.getDataFromJson(langObject, "lang_tag");
                                                    langBean.isdefault = ActivityUtil.getDataFromJson(langObject, "isdefault");
                                                    langBean.showorder = ActivityUtil.getDataFromJson(langObject, "showorder");

                                                    serverLangList.add(langBean);
                                                }

                                                if (serverLangList.size() > 0) {
                                                    mLanguageBeanList.addAll(serverLangList);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            WeaverApplication.config.enable_multiLanguage = false;
                                            isOpenMultiLanguage = false;
                                        }
                                        Gson gson = new Gson();
                                        // The full response is also mapped onto SettingInfo and
                                        // kept globally for screens that read typed fields.
                                        SettingInfo settingInfo = gson.fromJson(obj.toString(), SettingInfo.class);
                                        WeaverApplication.settingInfo = settingInfo;
                                        // 登录页从文件重新读取 config，服务器设置随之保存
                                        ObjectToFile.writeObject(ServerActivity.this, WeaverApplication.config, "config", null);
                                        try {
                                            // When network verification is on, the host of the
                                            // custom login page is reported as well, in the same
                                            // best-effort way as the server host earlier.
                                            if(NetVertifyUtil.isUseNetVertify()){
                                                if(settingInfo != null){
                                                    if(settingInfo.getLogin_info() != null){
                                                        String custom_login_page = settingInfo.getLogin_info().getCustom_login_page();
                                                        if(StringUtil.isNotEmpty(custom_login_page)){
                                                            NetVertifyUtil.setEcAddress(Uri.parse(custom_login_page).getHost());
                                                            NetVertifyUtil.sendAllUpdDataWithNoThread(ServerActivity.this, 1000);
                                                        }
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return true;
                                    } else {
                                        // Any non-zero errcode throws net_error to the error
                                        // callback, except on an EM10 server, which returns false
                                        // instead.
                                        if (!WeaverUtil.isEM10(server.replace("/emp", ""), ServerActivity.this)) {
                                            throw new ServerMessageException(LanguageUtil.getText(ServerActivity.this, "net_error"));
                                        }
                                        return false;
                                    }
                                }
                            }, new com.calvivik.view.task.Callback<Boolean>() {

                                @Override
                                public void onCallback(Boolean obj) {
                                    // On success the address and user name are saved first, then
                                    // the settings and pictures, then the language choice is
                                    // reset. Only after that does the flow continue to the
                                    // certificate or the login.
                                    if (obj) {
                                        WeaverApplication.application.setServerAddress(server);
                                        WeaverApplication.application.setCurrentUserName(currentUserName);
                                        PictureUrlUtil.saveSettingAndDownPic(ServerActivity.this);
                                        //清除缓存数据
                                        selectLanguage("");
                                        LogUtils.showErrorLog("devtrace", "ServerActivity的onClick的回调中（）：值为空");
                                        // When the server requires a client certificate, login
                                        // waits until one has been imported and its password
                                        // checked in onActivityResult.
                                        if (WeaverApplication.config.authenticatorCertType) {
                                            importCert();
                                        } else {
                                            toLogin();
                                        }
                                    } else {
                                        ActivityUtil.DisplayToast(
                                                ServerActivity.this, errmsg);
                                    }

                                }
                            }, new com.calvivik.view.task.Callback<Exception>() {

                                @Override
                                public void onCallback(Exception obj) {
                                    // The exception is written to the request log file before it
                                    // is shown to the user.
                                    LogUtils.writeLog2FileSwitch("RequsetRecord/GetServer", obj.toString());
                                    ExceptionWorkAndToast.ExceptionToast(ServerActivity.this, obj);

                                }
                            }, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Loads history in the background, so the auto-login click below may run before historys
        // is filled. It then uses whatever address onCreate put into the field.
        requestLocalHistory();
        boolean shouldAutoLogin = getIntent().getBooleanExtra("shouldAutoLogin", false);
        // Starts the check right away, through the same handler as a real tap on the confirm
        // button.
        if (shouldAutoLogin) {
            btn_login.performClick();
        }
        ImageView img_input_cammer = findViewById(R.id.img_input_cammer);
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(this.getResources().getColor(R.color.work_center_divider)),img_input_cammer);
        img_input_cammer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the scanner stops here when hasPermission reports that camera access is
                // missing.
                boolean isCamera = ActivityUtil.hasPermission(context, Manifest.permission.CAMERA);
                if (!isCamera) {
                    return;
                }
                Intent intent = ScanningActivity.getQRResultIntent(ServerActivity.this);
                if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
                    intent.putExtra("and_no_screenshot", true);
                }
                // Request code 5000 marks the scan result, and the result arrives through the
                // callback instead of onActivityResult.
                new AvoidOnResult(ServerActivity.this).startForResult(intent, 5000, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            // An OK result with no data opens the scanner again.
                            if (data == null) {
                                img_input_cammer.performClick();
                            } else {
                                //处理扫描结果（在界面上显示）
                                if (requestCode == 5000) {
                                    Bundle bundle = data.getExtras();
                                    // Only results with result_type 1 are handled; others are
                                    // ignored.
                                    if (bundle != null && bundle.getInt("result_type") == 1) {
                                        String result = bundle.getString("result_string");
                                        //判断隐身认证二维码
                                        if (NetVertifyUtil.isUdpQrCode(result)) {
                                            NetVertifyUtil.sendQRcodeData(ServerActivity.this, result);
                                        } else {
                                            if (!TextUtils.isEmpty(result)) {
                                                server_edit.setText(result);
                                                setServerSelectionEnd(); //调整地址栏光标位置
                                                codeLogin(result);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        server_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    // The clear button is visible only while the address field has focus.
                    if (hasFocus) {
                        if (clearAllButton != null) {
                            clearAllButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (clearAllButton != null) {
                            clearAllButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Moves the cursor to the end of the address that onCreate just set.
        setServerSelectionEnd(); //调整地址栏光标位置

    }

    /**
     * Shows a message only while the activity is alive; isDestroyed can be checked only on API 17
     * and up. The OK button asks for READ_PHONE_STATE on Android M and up, with request code 100.
     */
    public void sureDialog(Activity activity, String title, String msg) {
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(
                LanguageUtil.getText(activity, "sure"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                            List<String> mPermissions = new ArrayList<>();
                            //遍历所需的权限，看看哪些是未授权的
                            for (String p : permissions) {
                                int result = checkSelfPermission(p);
                                if (result != PackageManager.PERMISSION_GRANTED) {
                                    //添加到未授权的权限列表中
                                    mPermissions.add(p);
                                }
                            }
                            //判断未授权的权限列表是否为空，如果不是，就去授权
                            if (!mPermissions.isEmpty()) {
                                requestPermissions(mPermissions.toArray(new String[mPermissions.size()]), 100);
                            }
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Request code 100 is deliberately left empty: nothing happens when the user grants the
     * permission, so they must tap the VPN button again. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns false only on Android M and up when READ_PHONE_STATE is not granted; below M,
     * permissions are granted at install, so the result is always true.
     */
    private boolean checkReadPhoneStatePression() {
        boolean isCanLogin = true;
        //校验SDK权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用动态权限
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            List<String> mPermissions = new ArrayList<>();
            //遍历所需的权限，看看哪些是未授权的
            for (String p : permissions) {
                int result = checkSelfPermission(p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    //添加到未授权的权限列表中
                    mPermissions.add(p);
                }
            }
            //判断未授权的权限列表是否为空
            if (!mPermissions.isEmpty()) {
                return false;
            }
        }
        return isCanLogin;
    }

    // 调整地址栏光标位置
    private void setServerSelectionEnd() {
        try {
            if (server_edit != null) {
                if (server_edit.getText().toString().length() != 0)
                    server_edit.setSelection(server_edit.getText().toString()
                            .length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists both VPNs with item ids 1 for SanFor and 2 for Top. When one VPN is already active,
     * the other item is shown in grey and its click is ignored, so only one VPN can be started.
     */
    private void chooseVPN() {
        IosDialog dialog = new IosDialog(this);
        List<SheetItem> items = new ArrayList<SheetItem>();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        String topColor = null;
        String sxfColor = null;
        // The colours are swapped on purpose: an active Top VPN greys out the SanFor item, and an
        // active SanFor VPN greys out the Top item.
        if (isTopVpn) {
            sxfColor = "#8F8F8F";
        }
        if (issuseVpn) {
            topColor = "#8F8F8F";
        }
        items.add(new SheetItem(LanguageUtil.getText(this, "sxf_vpn"), sxfColor, 1));
        items.add(new SheetItem(LanguageUtil.getText(this, "top_vpn"), topColor, 2));
        dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1:
                        if (!isTopVpn) {
                            Intent intent = new Intent();
                            intent.setClass(context, SanForVPNLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (!issuseVpn) {
                            if (checkReadPhoneStatePression()) {
                                TopVPNLoginActivity.startActivity(context, isTopVpn);
                            } else {
                                sureDialog(context, LanguageUtil.getText(context, "tip"), LanguageUtil.getText(context, "top_vpn_tip"));
                            }

                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestVPNStatus();
        Intent intent = getIntent();
        if (intent != null) {
            String e6toe7ServerAdd = getIntent().getStringExtra("e6toe7ServerAdd");
            if (!TextUtils.isEmpty(e6toe7ServerAdd)) {
                server_edit.setText(e6toe7ServerAdd);
                setServerSelectionEnd();
            }
        }

    }

    private IVPNHelper topVPNService;
    private TopVPNHelper helper;
    private boolean isTopVpn;
    private boolean issuseVpn;
    private Activity context;

    /**
     * Stops overlapping status checks. It is set inside the background call and cleared in both
     * the success and the error callback.
     */
    private boolean isRequesting = false;

    private void requestVPNStatus() {
        if (isRequesting) {
            return;
        }
        EMobileTask.doAsync(context, null, null, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                isRequesting = true;
                // The SanFor status comes from the vpnstatus preference and wins; the Top VPN
                // status is asked for only when that preference is false.
                if (WeaverApplication.mPref.getBoolean("vpnstatus", false)) {
                    issuseVpn = true;
                } else {
                    if (TopVPNHelper.isTopVPN() && helper.getVPNStatus()) {
                        isTopVpn = true;
                    } else {
                        issuseVpn = false;
                        isTopVpn = false;
                    }
                }
                return null;
            }
        }, new com.calvivik.view.task.Callback<Object>() {
            @Override
            public void onCallback(Object o) {
                isRequesting = false;
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception obj) {
                obj.printStackTrace();
                isRequesting = false;
            }
        });
    }

    @Override
    public void back(View view) {
        backToSsoLogin();
        finish();
    }

    @Override
    public void onBackPressed() {
        backToSsoLogin();
        super.onBackPressed();

    }

    /**
     * Goes back to the custom SSO login page only when this screen was opened from account
     * switching and such a page is configured.
     */
    private void backToSsoLogin() {
        if (isFromSwitchAccount && SsoLoginUtil.isHasCustomLoginPage()) {
            SsoLoginUtil.goToSsoLogin(this);
        }
    }

    /**
     * Caches the child views of a history row so a recycled row skips findViewById.
     */
    class Holder {
        LinearLayout lelUser;
        TextView user_name_text;
        TextView user_name;
        TextView server_add_text;
        TextView server_add;
        TextView last_logined;
        View delete_server;
    }


    /**
     * Reads historys directly on every call, so removing an entry and calling notifyDataSetChanged
     * redraws the list. getItem returns null; the item click handler looks up historys itself.
     */
    class SelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historys.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View view = convertView;
            // A new row is inflated only when there is no view to recycle; otherwise its cached
            // Holder is reused.
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(ServerActivity.this, R.layout.popup, null);
                holder.lelUser = view.findViewById(R.id.lel_user);
                holder.user_name_text = view.findViewById(R.id.user_name_text);
                holder.user_name = view.findViewById(R.id.user_name);
                holder.server_add_text = view.findViewById(R.id.server_add_text);
                holder.server_add = view.findViewById(R.id.server_add);
                holder.last_logined = view.findViewById(R.id.last_logined);
                holder.delete_server = view.findViewById(R.id.delete_server);
                view.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                view = convertView;
            }
            final Map<String, String> item = historys.get(position);
            // SSO account rows hide the user name line and show only the server.
            if ("isSsoAccount".equals(historys.get(position).get("extra1"))) {
                holder.lelUser.setVisibility(View.GONE);
            } else {
                holder.lelUser.setVisibility(View.VISIBLE);
            }

            String user_name = LanguageUtil.getText(ServerActivity.this, "login_user");
            String server_add = LanguageUtil.getText(ServerActivity.this, "serverAdd");
            // Removes nbsp entities, full-width and ASCII colons and spaces, then appends one
            // full-width colon, so labels like "Server :" and "Server：" look the same in every
            // language.
            if (server_add != null) {
                server_add = server_add.replace("&#160;&#160;&#160;&#160;", "");
                server_add = server_add.replace("\u00a0& # 160;& # 160;& # 160;", "");
                server_add = server_add.replace("：", "");
                server_add = server_add.replace(":", "");
                server_add = server_add.replace("\u00a0", "");
                server_add = server_add.replace(" ", "");
                server_add += "：";
            }

            if (user_name != null) {
                user_name = user_name.replace("&#160;&#160;&#160;&#160;", "");
                user_name = user_name.replace("\u00a0& # 160;& # 160;& # 160;", "");
                user_name = user_name.replace("：", "");
                user_name = user_name.replace(":", "");
                user_name = user_name.replace(" :", "");
                user_name = user_name.replace(" ", "");
                user_name += "：";
            }
            holder.user_name_text.setText(user_name);
            holder.server_add_text.setText(server_add);
            holder.user_name.setText(item.get("kogh"));
            holder.server_add.setText(item.get("dpue"));
            holder.delete_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deletes the server's cache folder and then the AcountHistory row matched by
                    // recoderId. A failure in the folder step is only printed, so the database
                    // delete still runs. Only after success is the row removed from historys.
                    EMobileTask.doAsync(ServerActivity.this, null, null, new Callable<Boolean>() {

                        @Override
                        public Boolean call() {
                            try {
                                String dpue =  item.get("dpue");
                                String cacheServerName = ActivityUtil.getServerAndUserString2(dpue);
                                ActivityUtil.deleteDir(com.talrilia.common.ObjectToFile.getFilePath2(),cacheServerName);
                                Log.e("shareto7",cacheServerName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String id = item.get("recoderId");
                            CommonSqlHelper.getHelper().delete("AcountHistory",
                                    "recoderId='" + id + "' ");
                            return true;
                        }
                    }, new com.calvivik.view.task.Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean obj) {
                            historys.remove(item);
                            notifyDataSetChanged();

                        }
                    }, new com.calvivik.view.task.Callback<Exception>() {
                        @Override
                        public void onCallback(Exception obj) {
                            ExceptionWorkAndToast.ExceptionToast(ServerActivity.this, obj);
                        }
                    });

                }
            });
            // time holds epoch milliseconds as text. NumberUtils.toLong turns an unparsable value
            // into 0, which shows as the epoch start instead of failing.
            String lastLogin = item.get("time");
            if (StringUtil.isEmpty(lastLogin)) {
                holder.last_logined.setText("");
            } else {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String yyyyMMddHHmm = dateFormat.format(new Date(NumberUtils.toLong(lastLogin)));
                    holder.last_logined.setText(yyyyMMddHHmm);

                } catch (Exception e) {
                    holder.last_logined.setText("");
                }
            }
            return view;
        }
    }

    /**
     * Download values taken from clientDownload in the settings response and passed to the login
     * screen.
     */
    private String android_link;
    private String android_private;


    /**
     * Resets theme_version, the saved language choice and the language detail lists in both
     * stores, and empties the in-memory map. Without this, the next server would show the old
     * server's texts.
     */
    private void clearMultiLanguageCacheData() {
        ObjectToFile.writeObject(ServerActivity.this, "", "theme_version", "");
        selectLanguage("");
        LogUtils.showErrorLog("devtrace", "ServerActivity的clearMultiLanguageCacheData（）");
        ObjectToFile.writeObjectInMultiLanguage(this, "", "langDetailList", "");
        //内存中对象也要清空
        HashMap<String, String> map = LanguageUtil.getMultiLanguageHashMap();
        if (map != null) {
            map.clear();
        }

        //缓存数据一起清空
        ObjectToFile.writeObjectInMultiLanguageDefault(this, "", "langDetailList", "");
    }


    /**
     * 保存选择的语言
     */
    private void selectLanguage(String language) {

        LocalManageUtil.saveSelectLanguage(this, language);

    }


    /**
     * 判断是否在服务器端的语言标签组中
     */
    private boolean isHaveInLanguageList(String langTag) {
        boolean isHaveInServerLangList = false;
        if (mLanguageBeanList != null && mLanguageBeanList.size() > 0) {


            for (LanguageBean langBean : mLanguageBeanList) {
                if (langTag.equals(langBean.lang_tag)) {
                    isHaveInServerLangList = true;
                    break;
                }
            }
        }
        return isHaveInServerLangList;
    }


    /**
     * Encrypts old stored passwords, reads all history newest first and decrypts each ojgated
     * value with the resource key. Only the first, and so the newest, SSO row per dpue is kept.
     * For example, rows 9 (SSO, A), 7 (SSO, A) and 5 (normal, A) give 9 and 5.
     */
    private void requestLocalHistory() {
        EMobileTask.doAsync(ServerActivity.this, null, null,
                new Callable<ArrayList<Map<String, String>>>() {

                    @Override
                    public ArrayList<Map<String, String>> call() {
                        CommonSqlHelper.getHelper().encryOldPassword(ServerActivity.this);
                        ArrayList<Map<String, String>> list = CommonSqlHelper
                                .getHelper().queryBySql(
                                        ServerActivity.this,
                                        "select * from AcountHistory order by recoderId desc ");
                        ArrayList<Map<String, String>> result = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            boolean isSSOHas = false;
                            Map<String, String> weaverHistory = list.get(i);
                            String dpue = weaverHistory.get("dpue");
                            String extra1 = weaverHistory.get("extra1");
                            String ojg = weaverHistory.get("ojgated");
                            if (StringUtil.isNotEmpty(ojg)) {
                                ojg = ConcealManager.getInstance(ServerActivity.this).decrypt(ojg, ServerActivity.this.getResources().getString(R.string.strkey));
                                weaverHistory.put("ojgated", ojg);
                            }
                            if ("isSsoAccount".equals(extra1)) {
                                // Only SSO rows are compared, and only against rows already kept;
                                // non-SSO rows are kept even when they repeat an address.
                                for (int j = 0; j < result.size(); j++) {
                                    String addr = result.get(j).get("dpue");
                                    String resultExtra1 = result.get(j).get("extra1");
                                    if ("isSsoAccount".equals(resultExtra1) && (dpue.equals(addr))) {
                                        //有了保留第一个
                                        isSSOHas = true;
                                        break;
                                    }
                                }
                            }
                            if (!isSSOHas) {
                                result.add(weaverHistory);
                            }
                        }

                        return result;
                    }
                }, new com.calvivik.view.task.Callback<ArrayList<Map<String, String>>>() {

                    @Override
                    public void onCallback(ArrayList<Map<String, String>> obj) {
                        // With no history, the select button keeps its layout state and gets no
                        // click listener, so the popup can never open.
                        if (obj == null || obj.isEmpty()) {
                            return;
                        }
                        historys = obj;
                        selectButton.setVisibility(View.VISIBLE);
                        selectButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showPop();
                            }
                        });

                    }

                }, new com.calvivik.view.task.Callback<Exception>() {

                    @Override
                    public void onCallback(Exception obj) {
                        obj.printStackTrace();

                    }
                });

    }

    /**
     * The height covers at most five rows plus half a row. For example, 3 rows at 120 px give 360
     * + 60 = 420, and 8 rows give 5 × 120 + 60 = 660. The width matches server_layout, which is
     * already laid out by the time the button can be tapped.
     */
    private void showPop() {

        if (pop == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.pop, null);
            ListView list = layout.findViewById(R.id.poplist);
            list.setAdapter(new SelectAdapter());
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    curSelect = historys.get(position);
                    server_edit.setText(curSelect.get("dpue"));
                    currentUserName = curSelect.get("kogh");
                    pop.dismiss();
                    setServerSelectionEnd(); //调整地址栏光标位置
                }

            });
            int pxServerHeight = getResources().getDimensionPixelSize(
                    R.dimen.swipse_select_list_offset_left);
            int h = historys.size() * pxServerHeight;
            int fineTune = pxServerHeight / 2;
            if (historys.size() > 5) {
                h = 5 * pxServerHeight;
            }
            h = h + fineTune;
            // Built only once, so rows deleted later leave the window at its first height.
            pop = new PopupWindow(layout, server_layout.getWidth(), h);
            if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
                PopNoRecordProxy.instance().noScreenRecord(pop);
            }
            pop.setFocusable(true);
            pop.setTouchable(true);
            pop.setOutsideTouchable(true);
            list.requestFocus();
            // Setting a background drawable lets a touch outside dismiss the popup.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        pop.showAsDropDown(server_layout, 0, getResources()
                .getDimensionPixelSize(R.dimen.work_center_line_height));
        // The arrow points up while the popup is open and goes back down when it is dismissed.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectButton.setImageResource(R.drawable.arrow_dow_weaver);
            }
        });
        selectButton.setImageResource(R.drawable.arrow_up_weaver);
    }


    /**
     * Makes sure CERTPATH exists. If a previously imported certificate file still exists, asks
     * whether to reuse it or pick another; otherwise asks for a file. Every pick uses request code
     * 999, which onActivityResult handles.
     */
    private void importCert() {
        File file = new File(CERTPATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        String oldCertPath = WeaverApplication.mPref.getString("certPath", null);
        if (oldCertPath != null && (new File(oldCertPath)).exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ServerActivity.this);
            builder.setTitle(getResources().getString(R.string.tip));
            builder.setMessage("检测到您已导入证书");
            builder.setPositiveButton("导入其他证书", (dialog, which) -> {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/x-pkcs12");
                startActivityForResult(Intent.createChooser(intent, "选择证书"), 999);
            });
            builder.setNegativeButton("使用当前证书", (dialog, which) -> {
                toLogin();
            });
            builder.show();
        } else {
            ActivityUtil.DisplayToast(this, "请导入证书");

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/x-pkcs12");
            startActivityForResult(Intent.createChooser(intent, "选择证书"), 999);
        }
    }

    /**
     * Ends the server step. It either hands the result back to the calling login screen or starts
     * LoginActivity itself; when a custom SSO page is configured, it goes there instead in both
     * cases.
     */
    private void toLogin() {
        if (isFromLogin) {
            Intent it = new Intent();
            // The history row's name and stored password are forwarded only when a row is still
            // selected.
            if (curSelect != null) {
                it.putExtra("name", curSelect.get("kogh"));
                it.putExtra("password", curSelect.get("ojgated"));
            }
            it.putExtra("privacyInfo", privacyInfo);
            it.putExtra("server", server);
            if (StringUtil.isNotEmpty(userNameScan)) {
                //处理扫描登录
                it.putExtra("userNameScan", userNameScan);
                it.putExtra("pswScan", pswScan);
            }
            it.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
            it.putExtra("android_private", android_private);
            it.putExtra("android_link", android_link);

            // On the SSO path the scanned user name and password are joined and put on the
            // clipboard, and then every open activity is closed.
            if (SsoLoginUtil.isHasCustomLoginPage()) {
                SsoLoginUtil.goToSsoLogin(ServerActivity.this);
                if (StringUtil.isNotEmpty(userNameScan)) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(userNameScan + pswScan);
                }
                AppClose.getInstance().closeAll();
            } else {
                // Hands the address and options back to the login screen that opened this one.
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        } else {
            if (SsoLoginUtil.isHasCustomLoginPage()) {
                SsoLoginUtil.goToSsoLogin(ServerActivity.this);
                if (StringUtil.isNotEmpty(userNameScan)) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(userNameScan + pswScan);
                }
                finish();

            } else {
                Intent it = new Intent(this, LoginActivity.class);
                it.putExtra("server", server);
                if (StringUtil.isNotEmpty(userNameScan)) {
                    //处理扫描登录
                    it.putExtra("userNameScan", userNameScan);
                    it.putExtra("pswScan", pswScan);
                }
                it.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
                it.putExtra("privacyInfo", privacyInfo);
                it.putExtra("android_private", android_private);
                it.putExtra("android_link", android_link);
                // The settings were just fetched here, so LoginActivity is told not to fetch them
                // again.
                it.putExtra("shouldRequestServerSetting", false);
                // The switch-account credentials are used only when no history row is selected; a
                // selected row's kogh and ojgated take priority.
                if (curSelect == null && isFromSwitchAccount) {
                    it.putExtra("name", userNameFromSwitchAccount);
                    it.putExtra("password", passwordFromSwitchAccount);
                    it.putExtra("isFromSwitchAccount", true);
                } else if (curSelect != null) {
                    it.putExtra("name", curSelect.get("kogh"));
                    it.putExtra("password", curSelect.get("ojgated"));
                    Intent intent = getIntent();
                    if (intent != null) {
                        it.putExtra("isFromSwitchAccount", isFromSwitchAccount);
                    }
                }
                startActivity(it);
                finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 999) {
                Uri tempuri = data.getData();
                if (tempuri != null) {
                    // Tries DealFilePath first, then a fallback chosen by SDK level; if every
                    // method fails to give a path, the import stops with a toast.
                    String fileName = DealFilePath.getPath(this, tempuri);
                    if (TextUtils.isEmpty(fileName)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            fileName = RealPathFromUriUtils.getFilePathFromURI(this, tempuri);
                        } else {
                            fileName = RealPathFromUriUtils.getRealPathFromUri(this, tempuri);
                        }
                    }
                    if (StringUtil.isEmpty(fileName)) {
                        ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "file_exception"));
                        return;
                    }

                    // Above Android Q the picked path is used as it is; on Q and below the file is
                    // copied into CERTPATH and the copy's path is used.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        CERTPATHFILE =fileName;
                    } else {
                        File sourceFile = new File(fileName);
                        CERTPATHFILE = FileUtils.copyFile(sourceFile, CERTPATH, sourceFile.getName()).getAbsolutePath();
                    }
                    EditText et = new EditText(this);
                    et.setBackground(getResources().getDrawable(R.drawable.msg_search_bg));
                    et.setPadding(10, 10, 10, 10);
                    final AlertDialog show = new AlertDialog.Builder(this)
                            .setTitle("请输入证书密码")
                            .setView(et)
                            .setPositiveButton(getResources().getText(R.string.ok), (dialog, which) -> {

                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                            }).show();
                    // The layout params are read only after show(), once the dialog has placed the
                    // field in its layout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) et.getLayoutParams();
                    layoutParams.setMargins(50, 20, 50, 20);
                    et.setLayoutParams(layoutParams);
                    // Replacing the positive button's listener after show() keeps the dialog open
                    // on a wrong or empty password; only a successful check dismisses it.
                    show.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                        String string = et.getText().toString();
                        if (StringUtil.isEmpty(string)) {
                            ActivityUtil.DisplayToast(this, "密码不能为空");
                            return;
                        }

                        // 校验证书密码，加载失败时提示并返回
                        try (FileInputStream keyStoreStream = new FileInputStream(CERTPATHFILE)) {
                            KeyStore keyStore = KeyStore.getInstance("PKCS12");
                            char[] password = string == null ? null : string.toCharArray();
                            keyStore.load(keyStoreStream, password);
                            String privateKeyAlias = keyStore.aliases().nextElement();
                        }catch (Exception e){
                            e.printStackTrace();
                            ActivityUtil.DisplayToast(this, e.toString());
                            return;
                        }

                        // The encrypted password is stored under the certificate's path, so each
                        // imported file keeps its own password.
                        WeaverApplication.mPref.edit().putString("certPath", CERTPATHFILE).apply();
                        WeaverApplication.mPref.edit().putString(CERTPATHFILE, ConcealManager.getInstance(this).encrypt(string, getResources().getString(R.string.strkey))).apply();
                        toLogin();
                        show.dismiss();
                    });
                    return;
                }
            }
        }
    }

    /**
     * Reads a scanned text of at least three lines: address, user name and password. It then taps
     * confirm, so the usual check and login run. Lines after the third are ignored. For example,
     * "host\nuser\npw" fills all three and starts the check.
     */
    private void codeLogin(String result) {
        try {
            // 扫描结果按行依次为：服务器地址、用户名、密码
            String[] split = result.split("\n");
            if (split == null || split.length == 0) {
                return;
            }
            for (int i = 0; i < split.length; i++) {
                // With fewer than three lines it returns at once; the caller has already put the
                // whole text into the address field.
                if (split.length >= 3) {
                    if (i == 0) {
                        server_edit.setText(split[i].trim());
                    } else if (i == 1) {
                        // An empty user name line stops here, after the address line has already
                        // replaced the field's text, and no check is started.
                        if (StringUtil.isEmpty(split[i].trim())) {
                            return;
                        }
                        userNameScan = split[i].trim();
                    } else if (i == 2) {
                        pswScan = split[i].trim();

                        btn_login.performClick();
                        return;
                    }
                } else {
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
