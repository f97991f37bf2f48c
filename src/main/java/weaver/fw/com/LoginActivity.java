/*
 * Shows the sign-in form, restyles it from server settings, and runs the sign-in sequence that
 * leads to the main screen. onCreate tears down state left from an earlier session, reads the
 * launch extras, binds the views in initView and applies the cached settings at once. onResume
 * fetches /passport/getsetting once unless told not to. A login attempt, from the button, the
 * custom keyboard or a single sign-on launch, goes through getListFromServer, the language steps,
 * preLoginMainMethod and loginMainMethod, then to face verification, pattern setup or toMain.
 * Settings live in the global WeaverApplication.config and settingInfo; agreement state is kept
 * per server in privacyMap.
 */
package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.util.NavBarUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.PrivacyStatueControl;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.KeyBoardListener;
import com.zalmevel.platform.util.KeyboardUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.util.TopMenuManager;
import com.lornevan.enote.notepad.widget.ResizeLayout;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.bean.LoginInfo;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.sqlcipher.DBCipherManager;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.NetworkUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.ServiceUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.StatusBarColorUtil;
import weaver.fw.com.util.TextViewUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseLoginActivity implements KeyBoardListener {

    /**
     * The password field takes input from the in-app KeyboardUtil, because hideSoftInputMethod
     * turns off the system keyboard for it. The captcha field is only checked for content when
     * config.enable_login_captcha is set.
     */
    private EditText et_userpassword, et_logincode; // EMOBLIE用户名与密码
	/**
	 * Both this field and the password field feed textWatcher, so the login button's look follows
	 * whether both hold text. The clear button is visible only while this field has focus.
	 */
	private EditText et_username;
    private Button btn_login; // 登陆按钮
    private TextView tv_new_register; // 注册
    private TextView tv_find_password; // 找回密码
    private ImageView verty_image; // 验证码
    /**
     * Read from the launch extras in dandianLogin; a non-empty value switches this screen into the
     * single sign-on path with no typed password.
     */
    private String loginid;
    /**
     * Base address of the current server. Every endpoint is built by appending a path, e.g. server
     * + "/passport/login", and it is also the key into privacyMap. It is replaced when
     * ServerActivity returns with request code 100.
     */
    private String server;
    /**
     * Public so it can be reached from outside; hideSeePassword hides it and puts it back to the
     * closed-eye icon each time stored credentials are filled in.
     */
    public ImageView see_password;//密码显示即隐藏
    private EditText server_edit;
    /**
     * setKeyBoardUp is called when the custom keyboard panel appears and setKeyBoardDown whenever
     * relakey is hidden. The calls are paired at every show and hide site, so a new site should
     * keep both.
     */
    private ResizeLayout loginRelativeLayout;
    private Context context;
    /**
     * Set when the launch intent carries share_form_brower; the bundle is kept only so toMain can
     * pass it on to MainActivity unchanged.
     */
    private boolean isformbrower;
    private Bundle formBrowerBundle;
    private TextView tv_change_server; // 切换服务器
    private View verty_layout;
    private View rel_bottom_parent;
    private View logincode_line;
    private View save_password_layout;
    private ImageView save_password_image;
    private TextView save_password_text;
    private TextView mMultiLanguageText; //多语言
    private ImageView img_login_logo;
    private ImageView img_login_bg;
    private View view_shadow;
    private ImageView iv_code; // 验证码图片
    private LinearLayout ll_default_logo;

    private LinearLayout ll_logo_server;
    private ImageView img_server_small;
    private ImageView img_server_large;
    private ImageView img_pad;
    private TextView tev_default_wel;
    private ImageView img_user, img_password;
    private View view_divider_pas;
    private TextView login_foot_txt;
    private ImageView clearAllButton;//清空按钮
    private View ll_main;
    /**
     * Bound to the password field, the keyboard view and relakey. resetkeyboard replaces it with a
     * fresh instance after a server switch.
     */
    private KeyboardUtil keyboardUtil;
    /**
     * Container of the in-app keyboard. onKeyDown checks its visibility, so the first back press
     * closes the panel instead of leaving the screen.
     */
    private RelativeLayout relakey;
    /**
     * The agreement row and cannot_login are driven by updatePrivacyView. While agreement is
     * required and not given, cannot_login is shown in the place of btn_login.
     */
    private View agress_tip_layout;
    private TextView agress_tip_text;
    private ImageView agress_tip_image;
    private View cannot_login;

    /**
     * A fresh key from ActivityUtil.getUid is made each time the captcha image is loaded. The same
     * value is sent in WeaverUtil.Login, so the typed code is checked against the image that was
     * last loaded.
     */
    private String udid; // 唯一识别码
    /**
     * Written on the worker thread in loginMainMethod's failure branch and read in the UI callback
     * that shows the toast.
     */
    private String errmsg;
    /**
     * onCreate gives this a non-null value, and later writes in the shown code only put in
     * non-null objects. doLogin and toMain read its fields without a null check.
     */
    private PrivacyInfo privacyInfo;

    /**
     * Filled on the worker thread of getListFromServer from the response's langlist and cleared at
     * the start of each such call. An empty list sends the login through the system-language path.
     */
    private List<LanguageBean> mLanguageBeanList = null;
    private final int BIGGER = 1;
    private final int SMALLER = 2;
    /**
     * Taken from the extras as a string or, failing that, as a long; a long of 0 or a missing long
     * counts as no timestamp and leaves this null.
     */
    private String timestamp;//免登录时提交的时间戳
    /**
     * Reset in both callbacks of the fetch. After a failure shouldRequestServerSetting stays true,
     * so the next onResume tries again.
     */
    private boolean isGettingFromServer; //是否正在请求登录里的设置信息，这里用来控制这个请求只能处理一次
    /**
     * Turned false after a completed settings fetch, when ServerActivity returns, or when the
     * launch intent asks for it. onResume reads it to decide between fetching and only applying
     * the screenshot flag.
     */
    private boolean shouldRequestServerSetting = true;//标记是否需要取服务器信息，获取服务器信息里面的颜色，登录背景等后台颜色配置


    /**
     * Marker string returned by the language-detail tasks on success; their callbacks compare
     * against it with equals, and any other result counts as failure.
     */
    private static final String SELECT_MULTILANGUAGE_SUCCESS = "select_multilanguage_success";
    protected InputMethodManager imm;
    /**
     * Request code for ChangeLanguageFromInternetActivity, matched in onActivityResult to refresh
     * texts with the returned language tag.
     */
    private static final int CHANGE_LANGUAGE_REQUEST_CODE = 1111;
    /**
     * Map obtained from LanguageUtil in onCreate. clearMultiLanguageCacheData empties it and
     * saveMultiLanguageCacheData merges newly parsed entries into it with putAll.
     */
    private HashMap<String, String> mMultiLanguageHashMap; //多语言
    /**
     * Appended as the languageId query parameter to the retrieve-password and privacy pages, and
     * compared against the server's language list in isHaveInLanguageList.
     */
    private String mLastSelectLanguageTag;//最后一次选择的语言

    /**
     * Set to true whenever the username is filled from a stored account, a switched account or the
     * server page result.
     */
    public boolean isSelectFromServer;
    private boolean mIsOpenMultiLanguage;//标记是否有开启多语言
    /**
     * Both come from the launch extras or the ServerActivity result. They are only read when a
     * login fails with errcode "99", to choose which download dialog to show.
     */
    private String android_private, android_link;
    /**
     * Chooses WeaverUtil.LoginFromThird over WeaverUtil.Login in loginMainMethod.
     */
    private boolean isDanDianLogin;//是否免登录
    private String loginTokenFromThird;
    /**
     * When true, initView clears the stored password through deletePsw instead of filling the
     * password field.
     */
    private boolean isFromCheckPattern = false;//是否从修改手势密码的页面跳转过来

    /**
     * Updated from the result of the privacy page (request code 7247). An enableCheck of "0" makes
     * the agreement checkbox ignore taps.
     */
    public PrivacyStatueControl privacyStatueControl = new PrivacyStatueControl(); //当前服务器开关状态

    /**
     * Shared by the username and password fields, so every edit to either one restyles the login
     * button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Restyling runs after each change, so the button alpha set in setBtnBackgroundAndColor
        // tracks whether both fields are filled; exceptions are only logged so that typing is
        // never interrupted.
        public void afterTextChanged(Editable s) {
            try {
                setBtnBackgroundAndColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Both flags are reset at the start of each login attempt on the worker thread and read in the
     * success callback to choose between face verification and the normal route.
     */
    boolean face_login = false;//标识免验证，有的话，不需要进行本地生物识别。
    boolean face_hasset = true;//标识是否设置过活体检测
    /**
     * Keyed by server address. A server with no entry falls back to whatever default the caller
     * passes to isAgressPrivacy, so the first value written for a server overrides that default.
     */
    private Map<String, Boolean> privacyMap = new HashMap<>();//隐私政策是否同意


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        AppClose.getInstance().add(this);
        // On foldable devices the orientation request is lifted, so the screen may rotate with the
        // device.
        boolean isFold = ActivityUtil.isFold(this);
        if (isFold) {
            // 折叠屏手机
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.login_layout);
        context = this;
        // 将语言信息放入HashMap中
        mMultiLanguageHashMap = LanguageUtil.getMultiLanguageHashMap();

        // 进入登录页面时，清掉webview的缓存和cookie
        WebViewUtil.getInstance().clearWebViewCache(this);
        WebViewUtil.getInstance().clearWebViewCookie(this);
        // The cipher reset, login thread teardown and suspension removal clear state tied to an
        // earlier session before the form is shown.
        DBCipherManager.resetDBCipher();
        MessageService.getInstance().destoryLoginThread();
        SuspensionManager.getInstance().remobeSuspension();
        StatusBarColorUtil.setStatusBarColorBg(this,getResources().getColor(R.color.white));
        PushManager.getInstance().updatePhoneWindowNum(this, 0);
        // Marks the app as logged out and clears the stored message token. toMain sets isLogOut
        // back to false only after a sign-in has gone through.
        WeaverApplication.mPref
                .edit()
                .putBoolean("isLogOut", true)
                .putString("msg_token", "").commit();

        // 停掉心跳
        try {
            // The service is found by its class name string; any failure while stopping it is only
            // logged, so the screen still opens.
            if (ServiceUtil.isServiceRunning(context,
                    "com.zalmevel.platform.service.EService")) {
                EService.stopEService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = this.getIntent();
        if (intent != null) {

            // The bundle is kept only when the extra exists, so toMain forwards it only for
            // launches that brought one.
            isformbrower = intent.hasExtra("share_form_brower");
            if (isformbrower) {
                formBrowerBundle = intent.getBundleExtra("share_form_brower");
            }
            // The cast is inside try, so an extra of another type leaves privacyInfo null and the
            // default built below is used.
            try {
                privacyInfo = (PrivacyInfo) intent.getSerializableExtra("privacyInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // With no privacy info passed in, a default is made whose text and tips come from the
        // language resources; its enable_login stays unset, so the agreement row stays hidden
        // until the server says otherwise.
        if (privacyInfo == null) {
            privacyInfo = new PrivacyInfo();
            privacyInfo.login_txt = LanguageUtil.getText(context, "privacy_tip");
            privacyInfo.login_tips = LanguageUtil.getText(context, "sure_privacy");
        }
        server = intent.getStringExtra("server");
        android_private = intent.getStringExtra("android_private");
        android_link = intent.getStringExtra("android_link");

        // The stored multi-language flag is written in both cases, so it always matches this
        // launch's extra.
        mIsOpenMultiLanguage = intent.getBooleanExtra("isOpenMultiLanguage", false);
        if (mIsOpenMultiLanguage) {
            SPUtil.getInstance(context).saveHasOpenedMultiLanguage(true);
        } else {
            SPUtil.getInstance(context).saveHasOpenedMultiLanguage(false);
        }
        mLastSelectLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();

        // Defaults to true, so without the extra onResume fetches the server settings.
        shouldRequestServerSetting = intent.getBooleanExtra("shouldRequestServerSetting", true);
        isFromCheckPattern = intent.hasExtra("from_check") ? intent.getBooleanExtra("from_check", false) : false;
        // initView must run before the blocks below, because they write into the fields it binds.
        initView();

        boolean isFromSwitchAccount = intent.getBooleanExtra(
                "isFromSwitchAccount", false);
        // When switching accounts the name and password come from the extras. A password longer
        // than 32 characters is dropped; e.g. a 40-character value leaves the field empty.
        if (isFromSwitchAccount) {
            String name = intent.getStringExtra("name");
            String password = intent.getStringExtra("password");
            et_username.setText(name);
            isSelectFromServer = true;
            if (StringUtil.isNotEmpty(password) && password.length() > 32) {
                password = "";
            }
            et_userpassword.setText(password);
        }
        // 服务器页扫码登录：扫描到的账号、密码
        if (StringUtil.isNotEmpty(intent.getStringExtra("userNameScan"))) {
            et_username.setText(intent.getStringExtra("userNameScan"));
            et_userpassword.setText(intent.getStringExtra("pswScan"));
        }
        // This check runs after the fills above, so clearPassword wins over any password they set.
        boolean clearPassword = intent.getBooleanExtra("clearPassword", false);
        if (clearPassword && et_userpassword != null) {
            et_userpassword.setText("");
        }

        //查询当前服务器是否全部同意过隐私了
        boolean isAgress = ActivityUtil.isAgressPrivacyAllOver(server, false);
        if (isAgress) {
            setAgreePrivacy(server, true);
        }

        // Applies the cached config and settingInfo at once, before any fetch started in onResume
        // can finish.
        updateViewFromServer();

        // 如果之前就有配置好的服务器，应直接取数据库缓存的数据库，来刷新所需数据【颜色、语言等】
        if (!shouldRequestServerSetting && WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.cid))
            updateDataFromServer(WeaverApplication.config.cid, true);//根据卡片数据，刷新缓存图片并修改登录页视图
        // Runs last, so single sign-on starts with every view bound and styled.
        dandianLogin();
    }


    /**
     * 免登录
     */
    private void dandianLogin() {
        // The loginid extra selects this path; with no loginid the method does nothing and the
        // form waits for input.
        Intent intent = this.getIntent();
        loginid = intent.getStringExtra("loginid");
        if (StringUtil.isNotEmpty(loginid)) {
            isDanDianLogin = true;
            loginTokenFromThird = intent.getStringExtra("loginTokenFromThird");
            // The token may come under either of two extra names; loginTokenFromThird is tried
            // first and token second.
            if (StringUtil.isEmpty(loginTokenFromThird)) {
                loginTokenFromThird = intent.getStringExtra("token");
            }
            // Example: no string extra and a long extra of 42 give "42"; no extra at all gives
            // "0", which becomes null.
            timestamp = intent.getStringExtra("timestamp");
            if (StringUtil.isEmpty(timestamp)) {
                timestamp = "" + intent.getLongExtra("timestamp", 0L);
                if (timestamp.equals("0")) {
                    timestamp = null;
                }
            }

            // The loading dialog is passed down the whole async chain, and each step that ends the
            // chain dismisses it.
            final Dialog dialog = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(this, "loging"));
            if (dialog != null) {
                dialog.show();
            }

            // Hides the custom keyboard panel and shifts the layout down, as no typing happens on
            // this path.
            relakey.setVisibility(View.GONE);
            loginRelativeLayout.setKeyBoardDown();

            // 登陆这个用户完全新的数据，清除缓存数据
            try {
                // Cached conversations are reset, so data from a previous account is not reused
                // (the pull stamp is reset once the account that logs in is known, in loginMainMethod).
                if (RongContext.getInstance() != null &&
                        RongContext.getInstance().conversationCacheData != null && !RongContext.getInstance().conversationCacheData.isEmpty()) {
                    RongContext.getInstance().conversationCacheData.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 登录接口：/passport/login
            final String loginUrl = server + "/passport/login";
            // Password and captcha are empty on this path; loginMainMethod sends the third-party
            // token and timestamp instead because isDanDianLogin is set.
            final String loginid1 = loginid;
            final String password = "";
            final String verifyCode = "";
            if (StringUtil.isEmpty(loginid1)) {
                dialog.dismiss();
                ActivityUtil.DisplayToast(this, "账号不能为空");
                return;
            }

            // 在登录之前先取一下服务器配置
            getListFromServer(loginUrl, loginid1, password, verifyCode, dialog);
        }
    }

    //隐藏密码显示按钮，并恢复为密码输入
    public void hideSeePassword() {
        // Resets the password field to masked input and the toggle to its closed icon and hides
        // it; called when stored or returned credentials are filled in.
        if (see_password != null) {
            see_password.setVisibility(View.GONE);
            see_password.setImageResource(R.drawable.pass_close_eys);
        }
        if (et_userpassword != null) {
            et_userpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void initView() {
        // Each tap flips the shouldSavePassword preference. The icon shows the new state, e.g.
        // stored true gives the off icon and writes false. loginMainMethod reads the preference
        // when a login succeeds.
        save_password_layout = findViewById(R.id.save_password_layout);
        save_password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isYes = WeaverApplication.mPref.getBoolean("shouldSavePassword", false);
                if (isYes) {
                    save_password_image.setImageResource(R.drawable.chat_item_select_off);

                } else {
                    save_password_image.setImageResource(R.drawable.chat_item_select_on);

                }
                WeaverApplication.mPref
                        .edit()
                        .putBoolean("shouldSavePassword", !isYes).commit();
            }
        });
        save_password_text = findViewById(R.id.save_password_text);
        save_password_image = findViewById(R.id.save_password_image);
        // The initial icon mirrors the stored preference.
        boolean isYes = WeaverApplication.mPref.getBoolean("shouldSavePassword", false);
        if (isYes) {
            save_password_image.setImageResource(R.drawable.chat_item_select_on);
        } else {
            save_password_image.setImageResource(R.drawable.chat_item_select_off);
        }

        // A fresh list is created here; getListFromServer clears and refills it on each login
        // attempt.
        mLanguageBeanList = new ArrayList<LanguageBean>();
        mMultiLanguageText = findViewById(R.id.login_multiLanguage_text);
        if (mIsOpenMultiLanguage) {
            mMultiLanguageText.setVisibility(View.VISIBLE);
        } else {
            mMultiLanguageText.setVisibility(View.GONE);
        }
        mMultiLanguageText.setText(LanguageUtil.getText(context, "language"));
        // The language page is opened for a result; the CHANGE_LANGUAGE_REQUEST_CODE branch of
        // onActivityResult applies the chosen tag.
        mMultiLanguageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ChangeLanguageFromInternetActivity.class);
                intent.putExtra("isFromLoginActivity", true);
                intent.putExtra("server", server);
                startActivityForResult(intent, CHANGE_LANGUAGE_REQUEST_CODE);
            }
        });
        findViewById(R.id.vpn_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, SanForVPNLoginActivity.class);
                startActivity(intent);
            }
        });
        MessageService.getInstance().setHasConnectedOnce(false);
        et_username = findViewById(R.id.et_username);
        et_username.setHint(LanguageUtil.getText(context, "user"));
        et_userpassword = findViewById(R.id.et_userpassword);
        et_userpassword.setHint(LanguageUtil.getText(context, "password"));
        // The custom keyboard is tied to the password field and relakey, with this activity as its
        // KeyBoardListener, so its action key reaches onDo and so doLogin.
        KeyboardView keyboardView = findViewById(R.id.keyboard_view);

        relakey = findViewById(R.id.relakey);
        keyboardUtil = new KeyboardUtil(this, et_userpassword, keyboardView, relakey, this);
        // A touch shows the panel and opens the keyboard on ACTION_DOWN if it is not already
        // showing. Returning false lets the field go on handling the touch, e.g. to place the
        // cursor.
        et_userpassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                relakey.setVisibility(View.VISIBLE);
                loginRelativeLayout.setKeyBoardUp();
                if (event.getAction() == MotionEvent.ACTION_DOWN && !keyboardUtil.isShowing()) {
                    keyboardUtil.showKeyboard();
                }

                return false;
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        rel_login_root = findViewById(R.id.rel_login_root);
        // A tap on the background hides the system input method and the custom keyboard. A
        // throwaway view stands in when nothing has focus, so there is still a view to take the
        // window token from.
        rel_login_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    View selectedView = getCurrentFocus();
                    if (selectedView == null) {
                        selectedView = new View(LoginActivity.this);
                    }
                    imm.hideSoftInputFromWindow(selectedView.getWindowToken(), 0);
                    keyboardUtil.hideKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On focus the system input method is hidden and the text made selectable; on losing focus
        // the custom keyboard panel is hidden and the layout shifted back down.
        et_userpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        imm.hideSoftInputFromWindow(et_userpassword.getWindowToken(), 0);
                        et_userpassword.setTextIsSelectable(true);

                    } else {
                        relakey.setVisibility(View.GONE);
                        loginRelativeLayout.setKeyBoardDown();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        loginRelativeLayout = findViewById(R.id.loginRelativeLayout);
        loginRelativeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {


            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {

            }
        });
        // Keeps the system keyboard from opening on the password field, so only the custom
        // keyboard serves it.
        hideSoftInputMethod(et_userpassword);
        et_username.addTextChangedListener(textWatcher);
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        //输入框获取焦点的时候，显示清空按钮
                        if (clearAllButton != null) {
                            clearAllButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //输入框失去焦点的时候，隐藏清空按钮
                        if (clearAllButton != null) {
                            clearAllButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        et_userpassword.addTextChangedListener(textWatcher);
        et_logincode = findViewById(R.id.et_logincode);
        et_logincode.setHint(LanguageUtil.getText(context, "verify_code"));
        server_edit = findViewById(R.id.server_edit);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setText(LanguageUtil.getText(context, "login"));
        // Prefills from the stored account. A psStatue of 0 means the password is kept as is; 1
        // means it was encrypted with ConcealManager and the key from resources, and it is
        // decrypted here. Other values leave the field empty.
        if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
            et_username.setText(WeaverApplication.config.contacts.loginId);
            isSelectFromServer = true;
            //是否隐藏密码
            hideSeePassword();
            if (isFromCheckPattern) {//从修改手势密码的页面跳转过来
                try {
                    deletePsw();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (WeaverApplication.config.contacts.psStatue == 0) {
                    et_userpassword.setText(WeaverApplication.config.contacts.password);
                } else if (WeaverApplication.config.contacts.psStatue == 1) {
                    String psStr = ConcealManager.getInstance(this).decrypt(WeaverApplication.config.contacts.password, getResources().getString(R.string.strkey));
                    et_userpassword.setText(psStr);
                }
                // Only the in-memory copy in config is blanked when the stored value is longer
                // than 32 characters, and this happens after the field has been filled.
                if (StringUtil.isNotEmpty(WeaverApplication.config.contacts.password) && WeaverApplication.config.contacts.password.length() > 32) {
                    WeaverApplication.config.contacts.password = "";
                }
            }
        }
        ll_main = findViewById(R.id.ll_main);
        tv_change_server = findViewById(R.id.tv_change_server);
        // INVISIBLE rather than GONE keeps the space the link takes in the layout.
        if (WeaverApplication.isShowChangeServerBtn) {
            tv_change_server.setVisibility(View.VISIBLE);
        } else {
            tv_change_server.setVisibility(View.INVISIBLE);
        }
        tv_change_server.setText(LanguageUtil.getText(context, "switching_server"));
        // Request code 100 is handled in onActivityResult, which takes over the new server,
        // credentials, privacy info and language settings.
        tv_change_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this,
                        ServerActivity.class);
                intent.putExtra("isFromLogin", true);
                LoginActivity.this.startActivityForResult(intent, 100);
            }
        });

        addLayoutListener(ll_main, btn_login);

        // The button and the custom keyboard's action key both lead to doLogin.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doLogin();

            }
        });

        verty_image = findViewById(R.id.verty_image);
        // Tapping the image makes a new udid and loads server + "/captcha?key=" + udid, so the
        // code typed next must match the new image.
        verty_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                udid = ActivityUtil.getUid();
                String url = server + "/captcha?key=" + udid;
                Glide.with(LoginActivity.this).load(url).into(verty_image);
            }
        });
        see_password = findViewById(R.id.see_password);
        // The branch is picked by comparing the input type with the bare
        // TYPE_TEXT_VARIATION_PASSWORD value that the else branch sets, so taps alternate between
        // the two types. The cursor position is read before the switch and set again after it, and
        // see_passwordClick re-tints the icon that was just replaced.
        see_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = et_userpassword.getSelectionStart();     //获取光标所在位置
                if (et_userpassword.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    et_userpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //隐藏密码
                    see_password.setImageResource(R.drawable.pass_close_eys);
                } else {
                    et_userpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);// 显示密码
                    see_password.setImageResource(R.drawable.pass_open_eys);
                }
                try {
                    see_passwordClick();
                    Editable etable = et_userpassword.getText();
                    Selection.setSelection(etable, index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_new_register = findViewById(R.id.tv_new_register);
        tv_new_register.setText(LanguageUtil.getText(this, "new_registration"));
        // The same RegisterActivity is entered with 0 from this link and with 1 from the
        // forgot-password link when no custom page is set.
        tv_new_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册
                try {
                    RegisterActivity.enter(LoginActivity.this,
                            0, server);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_find_password = findViewById(R.id.tv_find_password);
        tv_find_password.setText(LanguageUtil.getText(this, "forget_password"));
        tv_find_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A configured custom_retrieve_page opens in a WebViewActivity with the
                    // language tag appended, using & when the URL already has a query, e.g.
                    // page?a=1 becomes page?a=1&languageId=en. Without one, RegisterActivity opens
                    // with mode 1.
                    if (StringUtil.isNotEmpty(WeaverApplication.config.custom_retrieve_page)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                            intent.putExtra("and_no_screenshot", true);
                        }
                        intent.putExtra("title", LanguageUtil.getText(LoginActivity.this, "forget_password"));
                        String urlCT = WeaverApplication.config.custom_retrieve_page;
                        if (urlCT.contains("?")) {
                            urlCT += "&languageId=" + mLastSelectLanguageTag;
                        } else {
                            urlCT += "?languageId=" + mLastSelectLanguageTag;
                        }
                        intent.putExtra("url", urlCT);
                        startActivity(intent);
                    } else {
                        RegisterActivity.enter(LoginActivity.this, 1, server);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //验证码
        verty_layout = findViewById(R.id.verty_layout);
        // The views bound from here on are styled by updateViewFromServer, so they must be bound
        // before onCreate calls it.
        logincode_line = findViewById(R.id.logincode_line);
        login_foot_txt = findViewById(R.id.tev_login_foot);

        img_login_bg = findViewById(R.id.img_login_bg);
        ll_default_logo = findViewById(R.id.ll_default_logo);
        ll_logo_server = findViewById(R.id.ll_logo_server);
        img_login_logo = findViewById(R.id.img_login_logo);
        view_divider_pas = findViewById(R.id.view_divider_pas);
        img_user = findViewById(R.id.img_user);
        img_password = findViewById(R.id.img_password);

        iv_code = findViewById(R.id.iv_code);


        view_shadow = findViewById(R.id.view_shadow);
        tev_default_wel = findViewById(R.id.tev_default_wel);
        img_server_small = findViewById(R.id.img_server_small);
        img_server_large = findViewById(R.id.img_server_large);
        img_pad = findViewById(R.id.img_pad);
        rel_bottom_parent = findViewById(R.id.rel_bottom_parent);

        clearAllButton = findViewById(R.id.clearAllButton);
        // Clears only the username; the password field keeps its text.
        clearAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (et_username != null) {
                    et_username.setText("");
                }
            }
        });

        cannot_login = findViewById(R.id.cannot_login);

        // Listeners for the agreement views are attached in updatePrivacyView rather than here,
        // because they depend on the current privacyInfo.
        agress_tip_text = findViewById(R.id.agress_tip_text);
        agress_tip_image = findViewById(R.id.agress_tip_image);
        agress_tip_layout = findViewById(R.id.agress_tip_layout);
    }

    /**
     * 隐私策略UI 处理
     */
    private void updatePrivacyView(PrivacyInfo privacyInfo) {
        // Nothing changes for a null argument. With enable_login of "1" the agreement row is shown
        // and the login button depends on agreement; any other value hides the row and shows the
        // button.
        if (privacyInfo != null) {
            try {
                if ("1".equals(privacyInfo.enable_login)) {
                    agress_tip_layout.setVisibility(View.VISIBLE);

                    if (StringUtil.isNotEmpty(privacyInfo.login_color)) {
                        // A bad color string only logs the parse error, and the default colors
                        // stay in place.
                        try {
                            agress_tip_text.setTextColor(Color.parseColor(privacyInfo.login_color));
                            agress_tip_image.setColorFilter(Color.parseColor(privacyInfo.login_color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (StringUtil.isEmpty(privacyInfo.login_txt)) {
                        agress_tip_text.setText(LanguageUtil.getText(context, "privacy_tip"));
                    } else {
                        agress_tip_text.setText(LanguageUtil.getText(context, "privacy_tip"));
                    }

                    // setOnClickListener replaces any earlier listener, so calling this method
                    // again does not stack handlers. The page opens with request code 7247, and
                    // its result can change privacyStatueControl and the agreement state.
                    agress_tip_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, WebViewActivity.class);
                            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                                intent.putExtra("and_no_screenshot", true);
                            }
                            intent.putExtra("server", server);
                            String urlCT = privacyInfo.login_link;

                            // A configured login_link gets languageId appended after ? or &.
                            // Without one, a fixed policy page with the languageId parameter is
                            // used.
                            if (StringUtil.isNotEmpty(urlCT)) {
                                if (urlCT.contains("?")) {
                                    urlCT += "&languageId=" + mLastSelectLanguageTag;
                                } else {
                                    urlCT += "?languageId=" + mLastSelectLanguageTag;
                                }
                                intent.putExtra("url", urlCT);
                            } else {
                                intent.putExtra("url", "https://privacy.example/policy.html?languageId=" + mLastSelectLanguageTag);
                            }
                            startActivityForResult(intent, 7247);
                        }
                    });

                    // The checkbox only reacts when login_check is "1" and the privacy page has
                    // not set enableCheck to "0". Each tap flips the current server's entry in
                    // privacyMap and swaps the login button with cannot_login.
                    agress_tip_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!"1".equals(privacyInfo.login_check)) {
                                return;
                            }


                            if ("0".equals(privacyStatueControl.enableCheck)) {
                                return;
                            }


                            boolean agreedPrivacy = isAgressPrivacy(server, false);
                            if (agreedPrivacy) {
                                setAgreePrivacy(server, false);
                                agress_tip_image.setImageResource(R.drawable.chat_item_select_off);
                                cannot_login.setVisibility(View.VISIBLE);
                                btn_login.setVisibility(View.GONE);
                            } else {
                                setAgreePrivacy(server, true);
                                agress_tip_image.setImageResource(R.drawable.chat_item_select_on);
                                cannot_login.setVisibility(View.GONE);
                                btn_login.setVisibility(View.VISIBLE);
                            }
                        }
                    });


                    cannot_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean agreedPrivacy = isAgressPrivacy(server, false);

                            if (!agreedPrivacy) {
                                AlertDialog dialog = new AlertDialog(LoginActivity.this).builder();
                                if (StringUtil.isNotEmpty(privacyInfo.login_tips)) {
                                    dialog.setMsg(LanguageUtil.getText(context, "sure_privacy"));
                                } else {
                                    dialog.setMsg(LanguageUtil.getText(context, "sure_privacy"));
                                }
                                dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show();
                            }

                        }
                    });


                    // When the user cannot tick the box, agreement is forced to login_default. For
                    // example, login_check "0" with login_default "1" records agreement and shows
                    // the button.
                    if (!"1".equals(privacyInfo.login_check)) {
                        setAgreePrivacy(server, "1".equals(privacyInfo.login_default));
                    }
                    // For a server with no entry yet, login_default decides the initial state of
                    // the box and of the login button.
                    boolean agreedPrivacy = isAgressPrivacy(server, "1".equals(privacyInfo.login_default));

                    if (agreedPrivacy) {
                        agress_tip_image.setImageResource(R.drawable.chat_item_select_on);
                        cannot_login.setVisibility(View.GONE);
                        btn_login.setVisibility(View.VISIBLE);
                    } else {
                        agress_tip_image.setImageResource(R.drawable.chat_item_select_off);
                        cannot_login.setVisibility(View.VISIBLE);
                        btn_login.setVisibility(View.GONE);
                    }

                } else {
                    agress_tip_layout.setVisibility(View.GONE);
                    cannot_login.setVisibility(View.GONE);
                    btn_login.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When no fetch is due, only the screenshot rule from the cached config is applied.
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        if (shouldRequestServerSetting) {
            getSettingFromSercer(server);
        } else {
            if (getWindow() != null) {
                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);//allow screencapture
                }
            }
        }
    }

    /**
     * 从服务器获取登录页需要的设置信息
     */
    private void getSettingFromSercer(final String server) {

        // Stops overlapping fetches, e.g. when onResume runs again while a request is still in
        // flight.
        if (isGettingFromServer) {
            return;
        } else {
            isGettingFromServer = true;
        }

        EMobileTask.doAsync(this, null, null,
                new Callable<Boolean>() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public Boolean call() throws Exception {


                        // The device type sent is "1" for phones and "2" for tablets.
                        boolean isPad = ActivityUtil.isTabletDevice(context);
                        String deviceType = "1";

                        if (isPad) { // 平板设备类型为2
                            deviceType = "2";
                        }

                        // The diagonal in inches comes from the real pixel size divided by the x
                        // and y dpi. For example, 1080 by 2340 pixels at 400 dpi gives 2.7 and
                        // 5.85 inches and a diagonal of about 6.44. The width and height sent come
                        // from the display metrics, not the real size.
                        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Point point = new Point();

                        Display display = manager.getDefaultDisplay();

                        display.getRealSize(point);

                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        int widthPixels = displayMetrics.widthPixels;
                        int heightPixels = displayMetrics.heightPixels;
                        int dpi = displayMetrics.densityDpi;
                        double x = Math.pow(point.x / displayMetrics.xdpi, 2);
                        double y = Math.pow(point.y / displayMetrics.ydpi, 2);
                        double screenInches = Math.sqrt(x + y);

                        String url = server + "/passport/getsetting?em_client_type=3&device_type=" + deviceType + "&device_width=" + widthPixels + "&device_height=" + heightPixels + "&device_size=" + screenInches;

                        JSONObject o = OkHttpHelper.getInstance(LoginActivity.this).getAndGetJson(url);

                        String errcode = ActivityUtil.getDataFromJson(o,
                                "errcode");
                        // Any errcode other than "0" becomes a ServerMessageException with text
                        // "errmsg:errcode", e.g. "x:5", which reaches the failure callback instead
                        // of the success one.
                        if (!"0".equals(errcode)) {
                            String errText = ActivityUtil.getDataFromJson(o, "errmsg")
                                    + ":" + errcode;
                            throw new ServerMessageException(errText);
                        }

                        // Each flag is true only when the field is exactly "1"; a missing field or
                        // any other value gives false. Most flags come from config_info, a few
                        // from the top-level object.
                        WeaverApplication.application.setServerAddress(server);
                        WeaverApplication.config.enable_register =
                                "1".equals(ActivityUtil.getDataFromJson(o, "enable_register"));
                        WeaverApplication.config.enable_retrieve =
                                "1".equals(ActivityUtil.getDataFromJson(o, "enable_retrieve"));
                        WeaverApplication.config.custom_retrieve_page = ActivityUtil.getDataFromJson(o, "custom_retrieve_page");
                        WeaverApplication.config.enable_login_captcha =
                                "1".equals(ActivityUtil.getDataFromJson(o, "enable_login_captcha"));
                        WeaverApplication.config.enable_register_captcha =
                                "1".equals(ActivityUtil.getDataFromJson(o, "enable_register_captcha"));
                        WeaverApplication.config.enable_sms_captcha =
                                "1".equals(ActivityUtil.getDataFromJson(o, "enable_sms_captcha"));
                        WeaverApplication.config.enable_update_baseinfo =
                                "1".equals(ActivityUtil.getDataFromJson(o, "enable_update_baseinfo"));
                        WeaverApplication.config.enable_update_password =
                                "1".equals(ActivityUtil.getDataFromJson(o, "enable_update_password"));
                        JSONObject configO = ActivityUtil.getJSONFromJson(o, "config_info");
                        WeaverApplication.config.file_assistant = ActivityUtil.getDataFromJson(configO, "file_assistant");
                        WeaverApplication.config.msg_auto_search =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "msg_auto_search"));
                        WeaverApplication.config.msg_file_allow_exts =
                                ActivityUtil.getDataFromJson(configO, "msg_file_allow_exts");
                        WeaverApplication.config.msg_group_atall =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "msg_group_atall"));
                        WeaverApplication.config.shieldSavePic =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "shieldSavePic"));
                        WeaverApplication.config.client_PrivateChat_HiddenName =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "client_PrivateChat_HiddenName"));
                        WeaverApplication.config.and_force_update =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "and_force_update"));
                        WeaverApplication.config.show_wechat_fileshare =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "show_wechat_fileshare"));
                        WeaverApplication.config.block_voip_video =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "block_voip_video"));
                        WeaverApplication.config.isShowNotificationSetting =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "isShowNotificationSetting"));
                        com.zalmevel.platform.util.Constants.client_log_report_flag =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "client_log_report_flag"));
                        WeaverApplication.config.personCard_openFollow =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "personCard_openFollow"));
                        // Both "1" and "2" switch auto-registration on.
                        String autoLogin = ActivityUtil.getDataFromJson(configO, "enable_autogiration");
                        if ("1".equals(autoLogin) || "2".equals(autoLogin)) {
                            WeaverApplication.config.enable_autogiration = true;
                        } else {
                            WeaverApplication.config.enable_autogiration = false;
                        }

                        WeaverApplication.config.forbid_virtual =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "forbid_virtual"));
                        WeaverApplication.config.record_may_virtual_android =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "record_may_virtual_android"));
                        WeaverApplication.config.face_pos_yaw =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "face_pos_yaw"));
                        WeaverApplication.config.authenticatorCertType =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "authenticatorCertType"));
                        WeaverApplication.config.face_random =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "face_random"));
                        WeaverApplication.config.useOldUseAgent =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "useOldUseAgent"));
                        //自定义App的userAgent
                        WeaverApplication.config.androidCustomUserAgent = ActivityUtil.getDataFromJson(configO, "androidCustomUserAgent");
                        WeaverApplication.config.and_pre_update =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "and_pre_update"));
                        WeaverApplication.config.update_check_android =
                                "1".equals(ActivityUtil.getDataFromJson(o, "update_check_android"));
                        WeaverApplication.config.cid = ActivityUtil.getDataFromJson(configO, "cid");
                        // This flag is true only for a mode of "2".
                        WeaverApplication.config.app_call_btn_mode_open =
                                "2".equals(ActivityUtil.getDataFromJson(configO, "app_call_btn_mode"));
                        WeaverApplication.config.app_call_dial_disable =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "app_call_dial_disable"));
                        WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(configO, "video_count_limit", 16);
                        //随机密码盘
                        WeaverApplication.config.isRandomKeyBoard =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "isRandomKeyBoard"));
                        WeaverApplication.config.isUseKuangShi =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "isUseKuangShi"));

                        WeaverApplication.config.proxyControl =
                                ActivityUtil.getDataFromJson(configO, "proxyControl");
                        WeaverApplication.config.enable_external_share_list =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "enable_external_share_list"));
                        WeaverApplication.config.and_no_screenshot =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "and_no_screenshot"));
                        WeaverApplication.config.enAbleAuthEncrpty =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "enAbleAuthEncrpty"));

                        WeaverApplication.config.create_wx_group =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "create_wx_group"));
                        WeaverApplication.config.chooseImage_onlyone =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "chooseImage_onlyone"));

                        WeaverApplication.config.and_safe_tips =
                                "1".equals(ActivityUtil.getDataFromJson(configO, "and_safe_tips"));

                        WeaverApplication.config.wellsign_bigFile_length =
                                ActivityUtil.getDataFromJson(configO, "wellsign_bigFile_length");
                        WeaverApplication.config.iappSignIP = ActivityUtil.getDataFromJson(configO, "iappSignIP");
                        WeaverApplication.config.sync_url = ActivityUtil.getDataFromJson(configO, "sync_url");
                        WeaverApplication.config.enable_sync = "1".equals(ActivityUtil.getDataFromJson(configO, "enable_sync"));
                        WeaverApplication.config.msg_dont_disturb = "1".equals(ActivityUtil.getDataFromJson(configO, "msg_dont_disturb"));
                        // The share list and watermark are parsed with Gson from the string form
                        // of their JSON values.
                        WeaverApplication.config.app_share_list = new Gson().fromJson(String.valueOf(ActivityUtil.getArrDataFromJson(configO, "app_share_list")), new TypeToken<ArrayList<AppShareInfo>>() {
                        }.getType());
                        WeaverApplication.config.watermarkData = new Gson().fromJson(String.valueOf(ActivityUtil.getJSONFromJson(configO, "watermark")), Watermark.class);
                        //解析返回数据并保存到共享
                        Gson gson = new Gson();
                        // The full response becomes the global SettingInfo, whose login info
                        // drives the styling in updateViewFromServer.
                        WeaverApplication.settingInfo = gson.fromJson(o.toString(), SettingInfo.class);
                        // 登录时从文件重新读取 config，服务器设置随之保存
                        weaver.fw.com.util.ObjectToFile.writeObject(LoginActivity.this, WeaverApplication.config, "config", null);


                        // 登陆公钥数据存储
                        if (WeaverApplication.settingInfo.getLogin_info() != null) {
                            if (WeaverApplication.settingInfo.getLogin_info().getLogin_public_key() != null) {
                                WeaverApplication.login_public_key = WeaverApplication.settingInfo.getLogin_info().getLogin_public_key();
                            }

                        }

                        // Without privacy_info an empty PrivacyInfo is used, so enable_login is
                        // unset and the agreement row is hidden. The field is written on the
                        // worker thread and read by the success callback on the UI thread.
                        if (o.has("privacy_info")) {
                            privacyInfo = new PrivacyInfo();
                            JSONObject privacyInfoJs = ActivityUtil.getJSONFromJson(o, "privacy_info");
                            privacyInfo.login_txt = ActivityUtil.getDataFromJson(privacyInfoJs, "login_txt");
                            privacyInfo.login_link = ActivityUtil.getDataFromJson(privacyInfoJs, "login_link");
                            privacyInfo.enable_login = ActivityUtil.getDataFromJson(privacyInfoJs, "enable_login");
                            privacyInfo.login_color = ActivityUtil.getDataFromJson(privacyInfoJs, "login_color");
                            privacyInfo.about_txt = ActivityUtil.getDataFromJson(privacyInfoJs, "about_txt");
                            privacyInfo.enable_about = ActivityUtil.getDataFromJson(privacyInfoJs, "enable_about");
                            privacyInfo.login_check = ActivityUtil.getDataFromJson(privacyInfoJs, "login_check");
                            privacyInfo.login_default = ActivityUtil.getDataFromJson(privacyInfoJs, "login_default");
                            privacyInfo.login_tips = ActivityUtil.getDataFromJson(privacyInfoJs, "login_tips");
                            privacyInfo.about_link = ActivityUtil.getDataFromJson(privacyInfoJs, "about_link");
                        } else {
                            privacyInfo = new PrivacyInfo();
                        }

                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        // Any completed fetch clears both flags, so later onResume calls skip the
                        // request and only apply the screenshot flag.
                        isGettingFromServer = false;
                        shouldRequestServerSetting = false;
                        if (result) {
                            // View updates are skipped for a destroyed activity, but the pictures
                            // named in the settings are still downloaded and cached.
                            if (!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                                updateViewFromServer();
                            }
                            PictureUrlUtil.saveSettingAndDownPic(LoginActivity.this);//从设置信息里面找出这些url，然后下载下来，缓存在本地
                        }

                        //刚进来没有点更换服务器的时候，请求多语言不在isGettingFromServer的回调中执行，这里单独处理一次
                        if (!shouldRequestServerSetting && WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.cid) && !ActivityUtil.isActivityDestory(LoginActivity.this))
                            updateDataFromServer(WeaverApplication.config.cid, true);//根据卡片数据，刷新缓存图片并修改登录页视图

                        // The screenshot rule is applied again here because the fetch may have
                        // changed and_no_screenshot.
                        if (getWindow() != null) {
                            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                            } else {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);//allow screencapture
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        // Only the guard is reset; shouldRequestServerSetting stays true, so the
                        // next onResume tries again.
                        isGettingFromServer = false;
                    }
                });
    }

    /**
     * 保存设置该页面点击切换语言后选择的语言。无论该设置是否成功
     *
     * @param selectLanguage 的语言
     */
    private void selectLanguage(String selectLanguage) {
        // Also called with an empty string when the server lists no languages.
        LocalManageUtil.saveSelectLanguage(this, selectLanguage);
    }


    /**
     * Checks run in order: privacy agreement, then the Wi-Fi proxy rule, then non-empty fields.
     * Only when all pass does the login chain start.
     */
    private void doLogin() {
        // Agreement is needed only when the server sets enable_login to "1", which shows the
        // agreement row. A server not yet in privacyMap defaults to login_default being "1".
        boolean agreedPrivacy = isAgressPrivacy(server, "1".equals(privacyInfo.login_default));
        if ("1".equals(privacyInfo.enable_login) && !agreedPrivacy) {
            // The message is the server's login_tips when present, otherwise the sure_privacy
            // string; confirming only hides the custom keyboard panel.
            AlertDialog dialog = new AlertDialog(this).builder();
            if (StringUtil.isNotEmpty(privacyInfo.login_tips)) {
                dialog.setMsg(privacyInfo.login_tips);
            } else {
                dialog.setMsg(getString(R.string.sure_privacy));
            }
            dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    relakey.setVisibility(View.GONE);
                    loginRelativeLayout.setKeyBoardDown();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // With proxyControl set to "2", sign-in is refused while the Wi-Fi connection uses a
            // proxy.
            if (WeaverApplication.config != null && "2".equals(WeaverApplication.config.proxyControl)
                    && NetworkUtil.isWifiProxy(this)) {

                ActivityUtil.sureDialog(this, LanguageUtil.getText(this, "prompt"), LanguageUtil.getText(this, "proxy_forbid"));
            } else {
                final Dialog dialog = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(this, "loging"));
                if (dialog != null) {
                    dialog.show();
                }

                relakey.setVisibility(View.GONE);
                loginRelativeLayout.setKeyBoardDown();

                // 登陆这个用户完全新的数据，清除缓存数据
                try {
                    // Clears the cached conversations in the same way as the single sign-on path,
                    // so the next account starts with no cached conversations.
                    if (RongContext.getInstance() != null &&
                            RongContext.getInstance().conversationCacheData != null && !RongContext.getInstance().conversationCacheData.isEmpty()) {
                        RongContext.getInstance().conversationCacheData.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 登录接口：/passport/login
                final String loginUrl = server + "/passport/login";
                // The field values are read once and passed down as finals, so edits made while
                // the chain runs have no effect on this attempt.
                final String loginid = et_username.getText().toString();
                final String password = et_userpassword.getText().toString();
                final String verifyCode = et_logincode.getText().toString();
                // Each failed check dismisses the loading dialog before showing its toast. The
                // captcha is only required when the server enables it.
                if (StringUtil.isEmpty(loginid)) {
                    dialog.dismiss();
                    ActivityUtil.DisplayToast(this, "账号不能为空");
                    return;
                }
                if (StringUtil.isEmpty(password)) {
                    dialog.dismiss();
                    ActivityUtil.DisplayToast(this, "密码不能为空");
                    return;
                }
                if (WeaverApplication.config.enable_login_captcha) {
                    if (StringUtil.isEmpty(verifyCode)) {
                        dialog.dismiss();
                        ActivityUtil.DisplayToast(this, "验证码不能为空");
                        return;
                    }
                }
                // 在登录之前先取一下服务器配置
                getListFromServer(loginUrl, loginid, password, verifyCode, dialog);

            }
        }
    }

    private void preLoginMainMethod(final String url, final String loginid,
                                    final String password, final String verifyCode,
                                    final Dialog dialog) {
        // loginMainMethod runs whatever the permission answer is, since the granted flag is not
        // checked. The error handler is empty, so an error in the permission request stops the
        // chain there.
        new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        loginMainMethod(url, loginid, password, verifyCode, dialog);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    /**
     * 登陆
     **/
    private void loginMainMethod(final String url, final String loginid,
                                 final String password, final String verifyCode,
                                 final Dialog dialog) {
        // A one-element array lets the worker thread hand the errcode to the callback, because the
        // callback can only capture effectively final locals.
        final String[] msg = {""};
        EMobileTask.doAsync(this, null,
                LanguageUtil.getText(this, "loging"), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            // The message database and its files are reset before the request,
                            // even if the login then fails; failures here are only logged.
                            RongIM_DBHelper.resetMessageDB();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //清空消息数据库
                        try {
                            FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject o = null;
                        // The save-password choice is read when the request is sent, so toggling
                        // it during the request has no effect on this attempt.
                        boolean shouldSavePassword = WeaverApplication.mPref.getBoolean("shouldSavePassword", false);
                        face_login = false;
                        face_hasset = true;
                        // Single sign-on sends the third-party token and timestamp; the form path
                        // sends the password, the udid of the last captcha image and the typed
                        // code.
                        if (isDanDianLogin) {
                            o = WeaverUtil.LoginFromThird(LoginActivity.this, url, loginid, loginTokenFromThird, timestamp);
                        } else {
                            o = WeaverUtil.Login(LoginActivity.this, url, loginid, password, udid, verifyCode);
                        }

                        msg[0] = ActivityUtil.getDataFromJson(o, "errcode");
                        // Only errcode "0" counts as success; any other value, including a missing
                        // one, takes the failure branch.
                        if ("0".equals(msg[0])) {
                            // face_login is true only for "1", while face_hasset is true unless
                            // the field is "0", so a missing field counts as already set.
                            face_login = "1".equals(ActivityUtil.getDataFromJson(o, "face_login"));
                            face_hasset = !"0".equals(ActivityUtil.getDataFromJson(o, "face_hasset"));
                            String access_token = ActivityUtil.getDataFromJson(o, "access_token");
                            // The access token is handed to the shared HTTP helper for later
                            // requests and is also stored in config as msg_token below.
                            OkHttpHelper.getInstance(LoginActivity.this).setAccess_token(access_token);
                            Contacts contacts = new Contacts();
                            contacts.operationLogId = ActivityUtil
                                    .getDataFromJson(o, "operationLogId");
                            contacts.gender = ActivityUtil.getDataFromJson(
                                    o, "gender");
                            contacts.nickName = ActivityUtil.getDataFromJson(
                                    o, "base_nick_name");
                            contacts.mobile = ActivityUtil.getDataFromJson(
                                    o, "mobile");
                            contacts.avatar = ActivityUtil.getDataFromJson(
                                    o, "avatar");
                            contacts.userName = ActivityUtil.getDataFromJson(
                                    o, "base_user_name");
                            contacts.userId = ActivityUtil.getDataFromJson(
                                    o, "base_user_id");
                            contacts.email = ActivityUtil.getDataFromJson(o,
                                    "email");
                            contacts.birthday = ActivityUtil.getDataFromJson(
                                    o, "birthday");
                            contacts.work_status_icon = ActivityUtil
                                    .getDataFromJson(o, "work_cond_icon");
                            contacts.work_status_text = ActivityUtil
                                    .getDataFromJson(o, "work_cond_txt");
                            contacts.work_status_edit = ActivityUtil
                                    .getDataFromJson(o, "work_status_edit");
                            contacts.loginId = loginid;

                            // When saving is enabled the password is encrypted with the resource
                            // key and psStatue becomes 1, the value initView decrypts. Otherwise
                            // an empty password is stored and psStatue is not set.
                            if (shouldSavePassword) {
                                String p = ConcealManager.getInstance(LoginActivity.this).encrypt(password, getResources().getString(R.string.strkey));
                                contacts.psStatue = 1;
                                contacts.password = p;
                            } else {
                                contacts.password = "";
                            }

                            contacts.server = server;

                            // face_biopsy is stored as true unless the server sends "0".
                            String face_biopsy = ActivityUtil.getDataFromJson(o, "face_biopsy");
                            WeaverApplication.application.setBaseUserId(contacts.userId);
                            WeaverApplication.application.setCurrentUserName(contacts.userName);
                            // the pull stamp of the account that logs in is reset
                            ObjectToFile.writeObject("", "pull_conversations_stamp");

                            // These values come from the latest settings fetch and would be
                            // lost when config is reloaded from the stored file just below, so
                            // they are read first and written back afterwards. Every other config
                            // field is replaced by whatever the stored file holds, or by defaults
                            // when nothing is stored.
                            boolean isUseKuangShi = WeaverApplication.config.isUseKuangShi;
                            boolean face_random = WeaverApplication.config.face_random;
                            boolean android_face_biopsy = WeaverApplication.config.android_face_biopsy;
                            boolean enAbleAuthEncrpty = WeaverApplication.config.enAbleAuthEncrpty;

                            // A read failure leaves the current config object in place; a missing
                            // file gives a new Config with default values.
                            try {
                                WeaverApplication.config = (Config) weaver.fw.com.util.ObjectToFile.readObject(
                                        LoginActivity.this, "config", null);
                                if (WeaverApplication.config == null) {
                                    WeaverApplication.config = new Config();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            WeaverApplication.config.isUseKuangShi = isUseKuangShi;
                            WeaverApplication.config.face_random = face_random;
                            // The new contacts and token are set on the reloaded config and
                            // written back, so the next launch of this screen prefills the
                            // username from them.
                            WeaverApplication.config.contacts = contacts;
                            WeaverApplication.config.msg_token = access_token;
                            WeaverApplication.config.face_biopsy = !"0".equals(face_biopsy);
                            WeaverApplication.config.android_face_biopsy = android_face_biopsy;
                            WeaverApplication.config.enAbleAuthEncrpty = enAbleAuthEncrpty;
                            WeaverApplication.config.throughsetting = ActivityUtil.getDataFromJson(o, "throughsetting");
                            // throughsetting is also kept in the shared preferences, next to its
                            // copy in config.
                            WeaverApplication.mPref.edit().putString("throughsetting", WeaverApplication.config.throughsetting).commit();
                            weaver.fw.com.util.ObjectToFile.writeObject(LoginActivity.this,
                                    WeaverApplication.config, "config",
                                    null);

                            // The theme data is fetched and cached while still on the worker
                            // thread.
                            String url = server + "/api/theme/client/get?client_type=3";
                            WeaverUtil.cacheServerConfigData(LoginActivity.this, server, url);
                            RongIM.getSwToken(server, false, LoginActivity.this);
                            // 保存当前用户信息
                            String cunrrentShuFileName = server + contacts.userId;

                            cunrrentShuFileName = cunrrentShuFileName.replace(
                                    ".", "");
                            cunrrentShuFileName = cunrrentShuFileName.replace(
                                    "/", "");
                            cunrrentShuFileName = cunrrentShuFileName.replace(
                                    ":", "");
                            cunrrentShuFileName = cunrrentShuFileName.replace(
                                    "https", "");
                            cunrrentShuFileName = cunrrentShuFileName.replace(
                                    "http", "");
                            EM_DataBase.checkSHUDB(LoginActivity.this,
                                    cunrrentShuFileName);

                            //add account history
                            String ser = server;

                            // The account history keeps the server without a trailing "/emp", e.g.
                            // "x/emp" becomes "x". The password goes in only when saving is
                            // enabled.
                            if (ser.endsWith("/emp")) {
                                try {
                                    ser = ser.substring(0, ser.lastIndexOf("/emp"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            CommonSqlHelper.getHelper().insertAccountHistory(LoginActivity.this, ser, loginid, shouldSavePassword ? password : "");
                            return true;
                        } else {
                            // On failure the response is passed to SsoLoginUtil.toBindDevice
                            // before the server's errmsg is kept for the toast.
                            errmsg = "";
                            SsoLoginUtil.toBindDevice(o);

                            errmsg = ActivityUtil.getDataFromJson(o, "errmsg");
                            return false;
                        }
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        if (result) {
                            // After a successful login, face checks come first: verification
                            // (3210) when a face is set up, otherwise setup (7246). Without face
                            // login, force-security servers send users with no unlock method to
                            // pattern setup (2031); everyone else goes to toMain.
                            WeaverApplication.application.setCurrentUserName(loginid);
                            if (face_login || WeaverApplication.config.face_awake) {
                                if (face_hasset || WeaverApplication.config.face_hasset) {
                                    ActivityUtil.openFaceVertify(LoginActivity.this, 3210, null, 0, 0);
                                } else {
                                    //去设置活体识别
                                    ActivityUtil.openConectionFaceVertify(LoginActivity.this, 7246, null, 0, 0);
                                }
                            } else {
                                if (WeaverApplication.config != null && WeaverApplication.config.app_force_security) {
                                    boolean isOpenFinger = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false);
                                    boolean isOpenFaceActivity = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false);
                                    boolean isOpenFaceWake = WeaverApplication.config.face_awake;
                                    boolean isOpenNewFinger = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false);
                                    boolean isOpenQYSAuth = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false);
                                    boolean androidEncrypt = WeaverApplication.config.enAbleQYSAuthEncrpty;
                                    boolean isopenpattern = PatternLockUtils.isOpenPattern();
                                    // Pattern setup is required only when fingerprint, face, face
                                    // wake, the new fingerprint and pattern are all off, and the
                                    // QYS auth is not both enabled and encryption-backed.
                                    if ((!isOpenFinger) && (!isOpenFaceActivity) && (!isOpenFaceWake) && (!isOpenNewFinger) && ((!isOpenQYSAuth) || (!androidEncrypt)) && (!isopenpattern)) {
                                        //设置手势密码
                                        Intent intent = new Intent(LoginActivity.this, PatternLockActivity.class);
                                        intent.putExtra("isFromLoginActivity", true);
                                        startActivityForResult(intent, 2031);
                                    } else {
                                        toMain();
                                    }
                                } else {
                                    toMain();
                                }
                            }
                        } else {
                            // The toast shows the server's errmsg. Errcode "99" also shows a
                            // download dialog, and it offers android_link only when
                            // android_private is "1" and a link exists.
                            ActivityUtil.DisplayToast(LoginActivity.this,
                                    errmsg);
                            if ("99".equals(msg[0])) {
                                if ("1".equals(android_private)) {
                                    if (StringUtil.isNotEmpty(android_link)) {
                                        WeaverUtil.showDownloadDialog(LoginActivity.this, "系统限制此App不能登录使用，是否下载使用对应的App？", android_link, true);
                                    } else {
                                        WeaverUtil.showDownloadDialog(LoginActivity.this, "系统限制此App不能登录使用", "", false);
                                    }
                                } else {
                                    WeaverUtil.showDownloadDialog(LoginActivity.this, "系统限制此App不能登录使用", "", false);
                                }
                            }
                            // A new captcha is loaded with a fresh udid, so the next attempt uses
                            // a new key.
                            if (!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                                udid = ActivityUtil.getUid();
                                String url = server + "/captcha?key=" + udid;
                                Glide.with(LoginActivity.this).load(url).into(verty_image);
                            }
                        }
                        // The loading dialog is dismissed on both outcomes; failures while
                        // dismissing are only logged.
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        // Exceptions from the request are shown as toasts and the captcha image is
                        // reloaded, unless the activity has been destroyed.
                        if (!ActivityUtil.isActivityDestory(LoginActivity.this)) {

                            ExceptionWorkAndToast.ExceptionToast(LoginActivity.this,
                                    result);
                            if (!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                                udid = ActivityUtil.getUid();
                                String url = server + "/captcha?key=" + udid;
                                Glide.with(LoginActivity.this).load(url).into(verty_image);
                            }
                        }
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, false, false);
    }


    private void toMain() {
        // Agreement for the whole server is recorded unless enable_login is exactly "0", so an
        // unset value also records it.
        if (!"0".equals(privacyInfo.enable_login))
            ActivityUtil.setAgreePrivacyAllOver(server, true);
        // Clears the logged-out flag set in onCreate, then opens MainActivity and finishes, so
        // back does not return to this screen.
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
        Intent intent = new Intent(LoginActivity.this,
                MainActivity.class);
        if (isformbrower) {
            intent.putExtra("share_form_brower", formBrowerBundle);
        }
        intent.putExtra("server", server);
        intent.putExtra("isFromLoginActivity", true);
        startActivity(intent);
        finish();
    }

    /**
     * 返回当前系统 返回值范围[zh_CN:简体中文，zh_TW:繁体中文，en:英文]
     *
     * @return 系统语言
     */

    private String getSystemLanguageTag() {

        // Returns one of three tags. Locale.CHINA matches exactly; Taiwan needs both language and
        // country; any English locale gives "en"; everything else falls back to "zh_CN". For
        // example en_GB gives "en" and fr_FR gives "zh_CN".
        String returnStr = "";
        Locale locale = LocalManageUtil.getSystemLocale(context);

        LogUtils.showErrorLog("login_debug", "LoginActivity的getSystemLanguageTag()的systemLocale值:===" + locale);

        LogUtils.showErrorLog("login_debug", "LoginActivity的getSystemLanguageTag()的systemLocale值:===" + locale.toString());
        // 中文简体
        if (Locale.CHINA.equals(locale)) {
            returnStr = "zh_CN";
        } else if (Locale.TAIWAN.getLanguage().equals(locale.getLanguage()) && Locale.TAIWAN.getCountry().equals(locale.getCountry())) {
            returnStr = "zh_TW";
        } else if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            returnStr = "en";
        } else {
            //中文简体
            returnStr = "zh_CN";
        }
        return returnStr;
    }

    /**
     * 从服务器动态拉取多语言
     */
    private void getLanguageListIsNullData(final String url, final String loginid,
                                           final String password, final String verifyCode,
                                           final Dialog dialog) {
        // 清除数据
        clearMultiLanguageCacheData();
        // Reached when the server lists no languages, so the detail is requested for the system
        // language instead of a server default.
        String finalDefLanguageTag1;
        finalDefLanguageTag1 = getSystemLanguageTag();
        final String finalDefLanguageTag = finalDefLanguageTag1;
        try {
            EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "processing"),
                    new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            // The request uses the application's stored server address rather than
                            // the server field. The local url shadows the parameter, and the login
                            // url passed in is what reaches preLoginMainMethod.
                            String serverAddress = WeaverApplication.application.getServerAddress();
                            String url = serverAddress + "/api/lang/client/detail?client_type=3" + "&lang_tag=" + finalDefLanguageTag + "&version=";
                            JSONObject o = OkHttpHelper.getInstance(context).getAndGetJson(url);
                            String errcode = ActivityUtil.getDataFromJson(o,
                                    "errcode");
                            // The stored language version is reset to empty whatever the outcome.
                            SPUtil.getInstance(context).saveCurrentLanguageVersion("");
                            if ("0".equals(errcode)) {
                                String langList = ActivityUtil.getDataFromJson(o, "lang_detail");
                                saveMultiLanguageCacheData(langList);
                                return SELECT_MULTILANGUAGE_SUCCESS;

                            } else {
                                //清除数据
                                clearMultiLanguageCacheData();
                            }
                            return "";
                        }
                    }, new Callback<String>() {
                        @Override
                        public void onCallback(String result) {
                            // Only a saved language detail lets the login go on. Any other result
                            // ends the chain with a toast and dismisses the loading dialog.
                            if (SELECT_MULTILANGUAGE_SUCCESS.equals(result)) {
                                //保存后是新的请求成功的语言
                                selectLanguage(finalDefLanguageTag);
                                LogUtils.showErrorLog("login_debug", "LoginActivity的getLanguageListIsNullData的回调中" + finalDefLanguageTag);
                                //请求成功再走登入后续
                                preLoginMainMethod(url, loginid, password, verifyCode, dialog);

                            } else {
                                Toast.makeText(context, "语言明细接口返回失败，请稍后再尝试登陆", Toast.LENGTH_SHORT).show();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception result) {
                            ExceptionWorkAndToast.ExceptionToast(context,
                                    result);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取默认语言
     */
    private void getDefaultLanguageData(final String url, final String loginid,
                                        final String password, final String verifyCode,
                                        final Dialog dialog)
    {
        // 清除数据
        clearMultiLanguageCacheData();
        // The loop has no break, so when several entries are marked "1" the last one wins; with
        // none marked, the first entry is used. Callers reach this only with a non-empty list.
        String finalDefLanguageTag1 = "";
        if (mLanguageBeanList != null && mLanguageBeanList.size() > 0) {
            for (LanguageBean bean : mLanguageBeanList) {
                if (bean != null && "1".equals(bean.isdefault)) {
                    //拿到默认语言的标识
                    finalDefLanguageTag1 = bean.lang_tag;
                }
            }

            if (TextUtils.isEmpty(finalDefLanguageTag1)) {
                finalDefLanguageTag1 = mLanguageBeanList.get(0).lang_tag;
            }
            final String finalDefLanguageTag = finalDefLanguageTag1;
            try {
                LogUtils.showErrorLog("login_debug", "LoginActivity的getDefaultLanguageData()的finalDefLanguageTag:===" + finalDefLanguageTag);
                EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "processing"),
                        new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                // Same request and caching as the system-language path, but for
                                // the chosen default tag.
                                String serverAddress = WeaverApplication.application.getServerAddress();
                                String url = serverAddress + "/api/lang/client/detail?client_type=3" + "&lang_tag=" + finalDefLanguageTag + "&version=";
                                JSONObject o = OkHttpHelper.getInstance(context).getAndGetJson(url);
                                String errcode = ActivityUtil.getDataFromJson(o,
                                        "errcode");
                                SPUtil.getInstance(context).saveCurrentLanguageVersion("");
                                if ("0".equals(errcode)) {
                                    String langList = ActivityUtil.getDataFromJson(o, "lang_detail");
                                    saveMultiLanguageCacheData(langList);
                                    return SELECT_MULTILANGUAGE_SUCCESS;

                                } else {
                                    //清除数据
                                    clearMultiLanguageCacheData();
                                }
                                return "";
                            }
                        }, new Callback<String>() {
                            @Override
                            public void onCallback(String result) {
                                // On success the chosen default tag is stored as the selected
                                // language before the login goes on, so later launches find it in
                                // isHaveInLanguageList.
                                if (SELECT_MULTILANGUAGE_SUCCESS.equals(result)) {
                                    //保存后是新的请求成功的语言
                                    selectLanguage(finalDefLanguageTag);
                                    LogUtils.showErrorLog("login_debug", "LoginActivity的getDefaultLanguageData的回调中finalDefLanguageTag" + finalDefLanguageTag);
                                    //请求成功再走登入后续
                                    preLoginMainMethod(url, loginid, password, verifyCode, dialog);

                                } else {
                                    Toast.makeText(context, "语言明细接口返回失败，请稍后再尝试登陆", Toast.LENGTH_SHORT).show();

                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception result) {
                                ExceptionWorkAndToast.ExceptionToast(context,
                                        result);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空语言缓存数据
     */
    private void clearMultiLanguageCacheData() {
        // Writes an empty string as the cached detail and empties the in-memory map, so
        // defaultLanguageFromServer sees no cache until a new detail is saved.
        LogUtils.showErrorLog("login_debug", "LoginActivity的clearMultiLanguageCacheData（）");
        weaver.fw.com.util.ObjectToFile.writeObjectInMultiLanguage(context, "", "langDetailList", "");
        if (mMultiLanguageHashMap != null) {
            mMultiLanguageHashMap.clear();
        }
    }

    /**
     * 保存多语言缓存数据
     *
     * @param langDetail
     */
    private void saveMultiLanguageCacheData(String langDetail) {
        // The raw detail is cached and its parsed entries are merged into the in-memory map.
        // Callers clear first, so the map then holds only this language.
        weaver.fw.com.util.ObjectToFile.writeObjectInMultiLanguage(context, langDetail.toString(), "langDetailList", "");

        Map<String, String> cacheMultiLanguageHashMap = LanguageUtil.getMapForJson(langDetail);
        if (cacheMultiLanguageHashMap != null && cacheMultiLanguageHashMap.size() > 0 && mMultiLanguageHashMap != null) {
            mMultiLanguageHashMap.putAll(cacheMultiLanguageHashMap);
        }
    }

    /**
     * 当前的语言标识是否在获取的列表中
     *
     * @return
     */
    private boolean isHaveInLanguageList() {
        // Exact match against lang_tag; the caller has already ruled out an empty tag. For example
        // "en" matches an entry tagged "en" but not one tagged "en_US".
        if (mLanguageBeanList != null && mLanguageBeanList.size() > 0) {
            for (LanguageBean bean : mLanguageBeanList) {
                if (mLastSelectLanguageTag.equals(bean.lang_tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 多语言：如果上次选择的语言在列表中且有缓存，直接登录；否则先请求默认语言再登录
     */
    private void defaultLanguageFromServer(final String url, final String loginid,
                                           final String password,
                                           final String verifyCode,
                                           final Dialog dialog) {
        LogUtils.showErrorLog("login_debug", "LoginActivity的defaultLanguageFromServer()的mLastSelectLanguageTag:===" + mLastSelectLanguageTag);
        // Without an earlier choice, the server default is fetched, and its callback goes on with
        // the login.
        if (TextUtils.isEmpty(mLastSelectLanguageTag)) {
            //这里处理的是：没有上次选择的语言的时候
            getDefaultLanguageData(url, loginid, password, verifyCode, dialog);
            //直接在获取默认语言的回调中进行登入操作
        } else {
            String langDetailCache;//缓存的信息
            // A failed read counts as an empty cache.
            try {
                langDetailCache = (String) weaver.fw.com.util.ObjectToFile.readObjectInMultiLanguage(context, "langDetailList", "");
            } catch (Exception e) {
                e.printStackTrace();
                langDetailCache = "";
            }
            // The login goes on at once only when the last language is still offered by the server
            // and its detail is cached; otherwise the default language is fetched first.
            if (isHaveInLanguageList() && !TextUtils.isEmpty(langDetailCache)) {//当前的语言标识在获取的列表中
                preLoginMainMethod(url, loginid, password, verifyCode, dialog);
            } else {
                getDefaultLanguageData(url, loginid, password, verifyCode, dialog);//不去读缓存，直接就去请求默认语言
            }
        }
    }

    /**
     * 在登录之前先拉取服务器配置信息
     */
    private void getListFromServer(final String url, final String loginid,
                                   final String password,
                                   final String verifyCode,
                                   final Dialog dialog) {
        // Cleared on the UI thread before the worker fills it. The callback reads it after the
        // worker finishes.
        mLanguageBeanList.clear();
        EMobileTask.doAsync(this, null,
                LanguageUtil.getText(this, "vertify_server"),
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        String url = server + "/passport/getsetting?em_client_type=3";
                        JSONObject o = OkHttpHelper.getInstance(LoginActivity.this).getAndGetJson(url);
                        String errcode = ActivityUtil.getDataFromJson(o,
                                "errcode");
                        if (!"0".equals(errcode)) {
                            String errText = ActivityUtil.getDataFromJson(o, "errmsg")
                                    + ":" + errcode;
                            throw new ServerMessageException(errText);
                        }

                        //解析返回数据并保存到共享
                        Gson gson = new Gson();
                        // The same settings are stored globally here as in getSettingFromSercer,
                        // but this request sends no device parameters.
                        WeaverApplication.settingInfo = gson.fromJson(o.toString(), SettingInfo.class);

                        // 登陆公钥数据存储
                        if (WeaverApplication.settingInfo.getLogin_info() != null) {
                            if (WeaverApplication.settingInfo.getLogin_info().getLogin_public_key() != null) {
                                WeaverApplication.login_public_key = WeaverApplication.settingInfo.getLogin_info().getLogin_public_key();
                            }

                        }
                        JSONArray langlistArr = ActivityUtil.getArrDataFromJson(o, "langlist");
                        if (null != langlistArr && langlistArr.length() > 0) {
                            // The stored multi-language flag follows whether the server lists any
                            // languages.
                            SPUtil.getInstance(LoginActivity.this).saveHasOpenedMultiLanguage(true);
                            try {
                                List<LanguageBean> langList = new ArrayList<>();
                                for (int i = 0; i < langlistArr.length(); i++) {
                                    JSONObject langJsonObj = langlistArr.getJSONObject(i);
                                    LanguageBean bean = new LanguageBean();
                                    bean.lang_name = ActivityUtil.getDataFromJson(langJsonObj, "lang_name");
                                    bean.lang_tag = ActivityUtil.getDataFromJson(langJsonObj, "lang_tag");
                                    bean.isdefault = ActivityUtil.getDataFromJson(langJsonObj, "isdefault");
                                    bean.showorder = ActivityUtil.getDataFromJson(langJsonObj, "showorder");
                                    langList.add(bean);
                                }
                                // Entries are added only after the whole array parses, so a parse
                                // error leaves the list empty and the system-language path is
                                // taken.
                                if (langList.size() > 0) {
                                    mLanguageBeanList.addAll(langList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            SPUtil.getInstance(LoginActivity.this).saveHasOpenedMultiLanguage(false);
                        }

                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        // A non-empty list goes through the last or default language. An empty one
                        // clears the selected language and falls back to the system language.
                        if (mLanguageBeanList != null && mLanguageBeanList.size() > 0) {
                            defaultLanguageFromServer(url, loginid, password, verifyCode, dialog);
                        } else {
                            Toast.makeText(context, "语言明细返回列表为空", Toast.LENGTH_SHORT).show();
                            selectLanguage("");
                            LogUtils.showErrorLog("login_debug", "LoginActivity的getListFromServer()的回调中===值为空");
                            getLanguageListIsNullData(url, loginid, password, verifyCode, dialog);

                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        // A failed settings request ends the chain with a toast; the dialog is
                        // dismissed only if the activity still exists.
                        ExceptionWorkAndToast.ExceptionToast(LoginActivity.this,
                                result);
                        if (!ActivityUtil.isActivityDestory(LoginActivity.this)) {

                            dialog.dismiss();
                        }
                    }
                }, false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the custom keyboard is visible, back only hides it and consumes the key; otherwise
        // the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && relakey != null && relakey.getVisibility() == View.VISIBLE) {
            relakey.setVisibility(View.GONE);
            loginRelativeLayout.setKeyBoardDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 隐藏软键盘
     *
     * @param editText
     */
    public void hideSoftInputMethod(EditText editText) {
        // The window's soft input is hidden, and the field's show-on-focus setter is found by
        // reflection under its name for the SDK level. Below level 14 there is no name, and the
        // input type is set to TYPE_NULL.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private void resetkeyboard() {
        KeyboardView keyboardView = findViewById(R.id.keyboard_view);
        // Builds a new KeyboardUtil on the same views, replacing the instance used by the touch
        // listener and onKeyDown.
        keyboardUtil = new KeyboardUtil(this, et_userpassword, keyboardView, relakey, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of ServerActivity. onActivityResult runs before onResume, so setting
        // shouldRequestServerSetting false here keeps onResume from fetching again. The new
        // server's data is applied through the view updates below.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            resetkeyboard();
            mLastSelectLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
            String name = data.getStringExtra("name");
            String password = data.getStringExtra("password");
            android_link = data.getStringExtra("android_link");
            android_private = data.getStringExtra("android_private");
            mIsOpenMultiLanguage = data.getBooleanExtra("isOpenMultiLanguage", false);

            // The username is only replaced when a name is returned; the password is always
            // replaced, and a value longer than 32 characters becomes empty.
            if (StringUtil.isNotEmpty(name))
                et_username.setText(name);

            isSelectFromServer = true;
            hideSeePassword();
            if (StringUtil.isNotEmpty(password) && password.length() > 32) {
                password = "";
            }
            et_userpassword.setText(password);
            if (StringUtil.isNotEmpty(password)) {
                et_userpassword.setSelection(et_userpassword.getText().toString().length()); // 将光标移至文字末尾
            }

            server = data.getStringExtra("server");
            //选服务器从新调接口后，应该取颜色等，服务器配置的信息
            shouldRequestServerSetting = false;

            // A null privacy extra gives an empty PrivacyInfo, which hides the agreement row. A
            // failed cast keeps the previous info.
            try {
                PrivacyInfo privacyInfoT = (PrivacyInfo) data.getSerializableExtra("privacyInfo");
                if (privacyInfoT != null) {
                    privacyInfo = privacyInfoT;
                } else {
                    privacyInfo = new PrivacyInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean agreedPrivacy = ActivityUtil.isAgressPrivacyAllOver(server, false);
            if (agreedPrivacy) {
                setAgreePrivacy(server, true);
            }

            // The privacy view is refreshed here and again inside updateViewFromServer; the view
            // steps below must run after server and privacyInfo are replaced.
            updatePrivacyView(privacyInfo);
            updateViewFromServer();
            decideMultiLanguageViewShowOrHide(mIsOpenMultiLanguage);
            if (mIsOpenMultiLanguage) {
                SPUtil.getInstance(context).saveHasOpenedMultiLanguage(true);
            } else {
                SPUtil.getInstance(context).saveHasOpenedMultiLanguage(false);
            }
            updateTextView();
            if (!shouldRequestServerSetting && WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.cid))
                updateDataFromServer(WeaverApplication.config.cid, true);

            // Credentials from a scan on the server page override the name and password set above,
            // but only when non-empty.
            try {
                String userName = data.getStringExtra("userNameScan");
                String psw = data.getStringExtra("pswScan");

                if (StringUtil.isNotEmpty(userName)) {
                    this.et_username.setText(userName);
                }
                if (StringUtil.isNotEmpty(psw)) {
                    this.et_userpassword.setText(psw);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;

        } else if (resultCode == Activity.RESULT_OK && requestCode == CHANGE_LANGUAGE_REQUEST_CODE) {
            // The language page returns the new tag; texts are reapplied, and card data is
            // refreshed when no settings fetch is pending.
            mLastSelectLanguageTag = data.getStringExtra("currentLanguageTag");
            updateTextView();
            if (!shouldRequestServerSetting && WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.cid))
                updateDataFromServer(WeaverApplication.config.cid, true);
            return;

        } else if (Activity.RESULT_OK == resultCode && requestCode == 3210 && data != null) {
            // Success goes to toMain. A compare failure (verify 1) or one to three liveness
            // failures show a retry dialog; other failures only toast. For example live 2 shows
            // the timeout message, and retry reopens verification with verify 0 and live 2.
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            if (isSuccess) {
                toMain();
            } else {
                int verify = data.getIntExtra("vertifyFailedCount", 0);
                int live = data.getIntExtra("liveFailedCount", 0);
                if (verify == 1 || (live >= 1 && live <= 3)) {
                    //异常错误
                    AlertDialog dialog = new AlertDialog(this);
                    dialog.builder();
                    if (verify == 1) {
                        dialog.setMsg(LanguageUtil.getText(this, "face_compare_failed").replace("\\n", ""));
                    } else {
                        dialog.setMsg(getString(R.string.operation_timo_out));
                    }
                    dialog.setTitle(getString(R.string.tip));
                    dialog.setCancelable(false);
                    dialog.setNegativeButton(getString(R.string.quit_vertify), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setPositiveButton(getString(R.string.try_again), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ActivityUtil.openFaceVertify(LoginActivity.this, 3210, null, verify, live);
                        }
                    });
                    dialog.show();
                } else {
                    ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "face_verification_failed"));
                }
            }
            return;
        } else if (Activity.RESULT_OK == resultCode && 7246 == requestCode && data != null) {
            // After a successful face setup, verification opens with request code 3210 and zero
            // failure counts.
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            if (isSuccess) {
                ActivityUtil.openFaceVertify(this, 3210, null, 0, 0);
            }
            return;
        } else if ((Activity.RESULT_OK == resultCode) && (7247 == requestCode) && (data != null)) {
            try {
                // The privacy page may return JSON with enableCheck and status. A status of "1"
                // records agreement, any other status records refusal, and the view is then
                // redrawn.
                String changeAgreeStatusJson = data.getStringExtra("changeAgreeStatusJson");

                if (StringUtil.isNotEmpty(changeAgreeStatusJson)) {
                    JSONObject str = new JSONObject(changeAgreeStatusJson);

                    if (str.has("enableCheck")) {
                        privacyStatueControl.enableCheck = ActivityUtil.getDataFromJson(str, "enableCheck");
                    }

                    if (str.has("status")) {
                        privacyStatueControl.status = ActivityUtil.getDataFromJson(str, "status");
                        setAgreePrivacy(server, "1".equals(privacyStatueControl.status));
                    }
                    updatePrivacyView(privacyInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }


        } else if (Activity.RESULT_OK == resultCode && requestCode == 2031) {
            toMain();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 多语言显示与隐藏
     *
     * @param openOrCloseFlag
     */
    private void decideMultiLanguageViewShowOrHide(boolean openOrCloseFlag) {
        if (openOrCloseFlag) {
            mMultiLanguageText.setVisibility(View.VISIBLE);
        } else {
            mMultiLanguageText.setVisibility(View.GONE);
        }
    }

    /**
     * 当语言切换后重新设置显示文字
     */
    private void updateTextView() {
        // Reapplies every translatable text after a language change; the null checks guard views
        // that may be missing from the layout.
        mMultiLanguageText.setText(LanguageUtil.getText(context, "language"));
        btn_login.setText(LanguageUtil.getText(context, "login"));
        tv_change_server.setText(LanguageUtil.getText(context, "switching_server"));
        et_username.setHint(LanguageUtil.getText(context, "user"));
        et_userpassword.setHint(LanguageUtil.getText(context, "password"));
        et_logincode.setHint(LanguageUtil.getText(context, "verify_code"));
        tv_find_password.setText(LanguageUtil.getText(this, "forget_password"));
        tv_new_register.setText(LanguageUtil.getText(this, "new_registration"));
        if (save_password_text != null) {
            save_password_text.setText(LanguageUtil.getText(this, "save_password1"));
        }

        if (agress_tip_text != null) {
            agress_tip_text.setText(LanguageUtil.getText(context, "privacy_tip"));
        }
    }

    public void updateViewFromServer() {
        // With the captcha on, the row is shown and a new image is loaded under a fresh udid;
        // otherwise the row and its divider are removed.
        if (WeaverApplication.config.enable_login_captcha) {
            verty_layout.setVisibility(View.VISIBLE);
            logincode_line.setVisibility(View.VISIBLE);
            udid = ActivityUtil.getUid();
            String url = server + "/captcha?key=" + udid;
            Glide.with(this).load(url).into(verty_image);
        } else {
            verty_layout.setVisibility(View.GONE);
            logincode_line.setVisibility(View.GONE);
        }

        if (WeaverApplication.config.enable_register) {
            tv_new_register.setVisibility(View.VISIBLE);
        } else {
            tv_new_register.setVisibility(View.GONE);
        }
        if (WeaverApplication.config.enable_retrieve) {
            tv_find_password.setVisibility(View.VISIBLE);
        } else {
            tv_find_password.setVisibility(View.GONE);
        }

        // When only the retrieve link is visible it is aligned to the right; the rule is not
        // removed again in the other cases.
        if (WeaverApplication.config.enable_retrieve
                && !WeaverApplication.config.enable_register) {
            // 只显示找回密码时靠右
            RelativeLayout.LayoutParams groupLp = (RelativeLayout.LayoutParams) tv_find_password
                    .getLayoutParams();
            groupLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        bottomStatusBar();

        try {
            // isShowShadow becomes true for a background color that isLowRGB rejects, or for any
            // background image. It then decides the status bar, the default input color and
            // setDefaultLoginBg. A null loginInfo returns from the whole method, so the privacy
            // and text updates at the end are skipped too.
            isShowShadow = false;
            loginInfo = WeaverApplication.settingInfo.getLogin_info();
            if (loginInfo == null) return;

            //登录背景颜色
            String login_bg_color = loginInfo.getLogin_bg_color();
            if (!TextUtils.isEmpty(login_bg_color)) {
                if (!ActivityUtil.isLowRGB(login_bg_color)) {
                    isShowShadow = true;
                }
                rel_login_root.setBackgroundColor(Color.parseColor(login_bg_color));
                // The top menu manager takes the background color; it is read back below when
                // choosing the status bar color.
                TopMenuManager.getManager().setColor("0x000000", Color.parseColor(login_bg_color), "0xFFFFFF");
            } else {
                rel_login_root.setBackgroundColor(Color.WHITE);
            }

            //设置登录背景
            String login_bg_img = loginInfo.getLogin_bg_img();
            if (!TextUtils.isEmpty(login_bg_img)) {
                isShowShadow = true;
                img_login_bg.setVisibility(View.VISIBLE);
                String picUrl = PictureUrlUtil.initOpenPicUrl(login_bg_img, WeaverApplication.application.getServerAddress());
                GlideUtil.getInstance().load(this, img_login_bg, picUrl, -1);
            } else {
                img_login_bg.setVisibility(View.GONE);
            }

            //设置logo
            initLogoView();

            //登录页底文字
            String login_foot_txt = loginInfo.getLogin_foot_txt();
            if (!TextUtils.isEmpty(login_foot_txt)) {
                if ("-1".equals(login_foot_txt)) {
                    this.login_foot_txt.setVisibility(View.INVISIBLE);
                } else {
                    this.login_foot_txt.setVisibility(View.VISIBLE);
                    this.login_foot_txt.setText(login_foot_txt);
                }
            } else {
                this.login_foot_txt.setVisibility(View.VISIBLE);
                String login_foot_str = "Copyright©2001-";
                int year = Calendar.getInstance().get(Calendar.YEAR);
                login_foot_str += year + " ExampleSoft All Rights Reserved";
                this.login_foot_txt.setText(login_foot_str);
            }
            //登录页底文字改文字颜色
            String login_foot_color = loginInfo.getLogin_foot_color();
            if (!TextUtils.isEmpty(login_foot_color)) {
                this.login_foot_txt.setTextColor(Color.parseColor(login_foot_color));
            } else {
                this.login_foot_txt.setTextColor(getResources().getColor(R.color.gray2));
            }

            setBtnBackgroundAndColor();

            //状态栏颜色
            if (isShowShadow) {
                StatusBarColorUtil.setStatusBarColorBg(this, getResources().getColor(R.color.trans));
            } else {
                if (TextUtils.isEmpty(login_bg_img) && !TextUtils.isEmpty(login_bg_color)) {
                    StatusBarColorUtil.setStatusBarColorBg(this, TopMenuManager.getManager().getBackGroundColor());
                } else {
                    StatusBarColorUtil.setStatusBarColorBg(this, getResources().getColor(R.color.white));
                }
            }

            //登录文本颜色
            TextView[] tvArr = new TextView[]{et_username, et_userpassword, et_logincode};
            String login_input_color = loginInfo.getLogin_input_color();
            // Input text uses the configured color first; without one it is white over a shadowed
            // background and black otherwise.
            if (!TextUtils.isEmpty(login_input_color)) {
                TextViewUtils.setTextColor(Color.parseColor(login_input_color), tvArr);
            } else {
                if (isShowShadow) {
                    TextViewUtils.setTextColor(getResources().getColor(R.color.white), tvArr);
                } else {
                    TextViewUtils.setTextColor(getResources().getColor(R.color.black), tvArr);
                }
            }

            //设置功能文本颜色
            ImageView[] imageViewArr = new ImageView[]{img_user, img_password, see_password, iv_code};
            initOtherFuncView(imageViewArr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        updatePrivacyView(privacyInfo);
        updateTextView();
    }

    /**
     * Package-private; written only in updateViewFromServer and read there and in
     * setDefaultLoginBg.
     */
    boolean isShowShadow;
    /**
     * Null until updateViewFromServer finds login info in the settings; the styling helpers fall
     * back to defaults while it is null.
     */
    private LoginInfo loginInfo;

    private RelativeLayout rel_login_root;

    private void initLogoView() {
        // An empty logo shows the default logo block. "-1" hides both blocks, keeping the default
        // block's space. Any other value loads the server's logo.
        String login_logo = loginInfo.getLogin_logo();
        if (!TextUtils.isEmpty(login_logo)) {
            if ("-1".equals(login_logo)) {//logo 整体进行隐藏
                ll_default_logo.setVisibility(View.INVISIBLE);
                ll_logo_server.setVisibility(View.GONE);
            } else {
                ll_default_logo.setVisibility(View.GONE);
                ll_logo_server.setVisibility(View.VISIBLE);

                String picUrl = PictureUrlUtil.initOpenPicUrl(loginInfo.getLogin_logo(), WeaverApplication.application.getServerAddress());
                try {
                    ll_logo_server.invalidate();

                    // Tablets use the pad view. Phones pick a view from the image's pixel width:
                    // small when the width is at most screen width / 1.5, or when the screen is at
                    // most 720 wide and the image at most 800. For example 700 on a 1080 screen is
                    // small, and 900 on it is large.
                    if (ActivityUtil.isPad(this)) {
                        img_server_small.setVisibility(View.GONE);
                        img_server_large.setVisibility(View.GONE);
                        img_pad.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().load(context, img_pad, picUrl, -1, true);
                    } else {
                        PictureUrlUtil.getPicPixels(this, picUrl, new PictureUrlUtil.OnPicturePixelListener() {
                            @Override
                            public void pixel(int width, int height) {
                                if (width <= ScreenUtils.getScreenWidth() / 1.5
                                        || (ScreenUtils.getScreenWidth() <= 720 && width <= 800)) {
                                    img_server_small.setVisibility(View.VISIBLE);
                                    img_server_large.setVisibility(View.GONE);
                                    img_pad.setVisibility(View.GONE);
                                    GlideUtil.getInstance().load(context, img_server_small, picUrl, -1, true);
                                } else {
                                    img_server_small.setVisibility(View.GONE);
                                    img_server_large.setVisibility(View.VISIBLE);
                                    img_pad.setVisibility(View.GONE);
                                    GlideUtil.getInstance().load(context, img_server_large, picUrl, -1, true);
                                }
                            }

                            @Override
                            public void onLoadFailed() {
                                // When the size cannot be read, the small view is used, the same
                                // fallback as for an exception above.
                                img_server_small.setVisibility(View.VISIBLE);
                                img_server_large.setVisibility(View.GONE);
                                img_pad.setVisibility(View.GONE);
                                GlideUtil.getInstance().load(context, img_server_small, picUrl, -1, true);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    img_server_small.setVisibility(View.VISIBLE);
                    img_server_large.setVisibility(View.GONE);
                    img_pad.setVisibility(View.GONE);
                    GlideUtil.getInstance().load(context, img_server_small, picUrl, -1, true);
                }
            }
        } else {
            ll_default_logo.setVisibility(View.VISIBLE);
            ll_logo_server.setVisibility(View.GONE);
        }
    }

    private void see_passwordClick() {
        // The toggle icon is tinted with the function text color when one is configured and
        // untinted otherwise; it runs after each toggle because the icon drawable has just been
        // replaced.
        if (loginInfo == null) {
            DrawableTintUtil.unTintListDrawable(new ImageView[]{see_password});
            return;
        }
        String login_func_txt_color = loginInfo.getLogin_func_txt_color();
        // 设置密码显示隐藏按钮颜色
        if (!TextUtils.isEmpty(login_func_txt_color)) {
            DrawableTintUtil.tintListDrawable(
                    ColorStateList.valueOf(Color.parseColor(login_func_txt_color)), new ImageView[]{see_password});

        } else {
            DrawableTintUtil.unTintListDrawable(new ImageView[]{see_password});
        }
    }

    /**
     * 设置其他功能文本显示
     *
     * @param imageViewArr
     */
    private void initOtherFuncView(ImageView[] imageViewArr) {
        // Called only after updateViewFromServer has checked that loginInfo is non-null. With a
        // color set, the icons, function links and agreement views all take it; without one they
        // get the defaults and the language link turns white.
        String login_func_txt_color = loginInfo.getLogin_func_txt_color();
        TextView[] funcTextViews = new TextView[]{tv_new_register, tv_find_password, tv_change_server, mMultiLanguageText, save_password_text};
        if (!TextUtils.isEmpty(login_func_txt_color)) {
            DrawableTintUtil.tintListDrawable(
                    ColorStateList.valueOf(Color.parseColor(login_func_txt_color)), imageViewArr);

            TextViewUtils.setTextColor(Color.parseColor(login_func_txt_color), funcTextViews);
            int color = Color.parseColor(login_func_txt_color);
            mMultiLanguageText.setTextColor(color);
            save_password_image.setColorFilter(color);
            agress_tip_image.setColorFilter(color);

            agress_tip_text.setTextColor(Color.parseColor(login_func_txt_color));
        } else {
            DrawableTintUtil.unTintListDrawable(imageViewArr);
            TextViewUtils.setTextColor(getResources().getColor(R.color.login_color), funcTextViews);
            mMultiLanguageText.setTextColor(Color.WHITE);
            agress_tip_text.setTextColor(ContextCompat.getColor(this,R.color.login_color));
        }
    }

    /**
     * 设置按钮的背景与文字颜色
     */
    private void setBtnBackgroundAndColor() {
        // Called after each edit through textWatcher and from updateViewFromServer. With a
        // configured background the button is half transparent until both fields are filled, e.g.
        // alpha 0.5 with an empty password and 1 with both.
        if (loginInfo == null) {
            // 如果loginInfo为空，使用默认颜色配置
            setDefaultLoginBg();
            btn_login.setTextColor(getResources().getColor(R.color.white));
        } else {
            String login_btn_txt_color = loginInfo.getLogin_btn_txt_color();
            String login_btn_bg_color = loginInfo.getLogin_btn_bg_color();
            if (!TextUtils.isEmpty(login_btn_txt_color)) {
                btn_login.setTextColor(Color.parseColor(login_btn_txt_color));
            } else {
                btn_login.setTextColor(getResources().getColor(R.color.white));
            }

            //通过hex 设置bg颜色
            if (!TextUtils.isEmpty(login_btn_bg_color)) {
                btn_login.setBackgroundColor(Color.parseColor(login_btn_bg_color));
                btn_login.setAlpha(StringUtil.isEmpty(et_username.getText().toString())
                        || StringUtil.isEmpty(et_userpassword.getText().toString()) ? 0.5f : 1f);
            } else {
                setDefaultLoginBg();
            }
        }
    }

    /**
     * 设置默认登录按钮背景
     */
    private void setDefaultLoginBg() {
        // Resets the alpha and picks a background: the disable_bg resource when both fields are
        // filled, otherwise black2 over a shadowed page or the grey resource.
        btn_login.setAlpha(1f);
        if (!StringUtil.isEmpty(et_username.getText().toString())
                && !StringUtil.isEmpty(et_userpassword.getText().toString())) {
            btn_login.setBackgroundResource(R.drawable.login_button_disable_bg);
        } else if (isShowShadow) {
            btn_login.setBackgroundColor(getResources().getColor(R.color.black2));
        } else {
            btn_login.setBackgroundResource(R.drawable.login_button_grey_bg);
        }
    }

    /**
     * 软键盘点击处理
     */
    @Override
    public void onDo() {
        // Called by the KeyboardUtil created with this activity as listener, so its action key
        // runs the same checks as the login button.
        doLogin();

    }

    private void deletePsw() throws Exception {
        EMobileTask.doAsync(this, null, null,
                new Callable<Boolean>() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public Boolean call() throws Exception {
                        // Runs on a worker thread and clears the ojgated column of AcountHistory
                        // rows whose kogh equals the stored login id. The in-memory password is
                        // then blanked and config saved, so the next launch does not prefill it.
                        String loginId = WeaverApplication.config.contacts.loginId;
                        // 转义单引号，防止SQL注入
                        String safeLoginId = loginId == null ? null : loginId.replace("'", "''");
                        String str = "update AcountHistory set ojgated ='' where kogh='" + safeLoginId + "'";
                        CommonSqlHelper.getHelper().execSql(LoginActivity.this, str);
                        if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
                            WeaverApplication.config.contacts.password = "";
                            weaver.fw.com.util.ObjectToFile.writeObject(LoginActivity.this, WeaverApplication.config,
                                    "config", null);
                        }
                        return null;
                    }
                }, new Callback<Boolean>() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onCallback(Boolean result) {

                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        result.printStackTrace();
                    }

                });
    }

    private void bottomStatusBar() {
        // The keyboard panel and footer are lifted above a navigation bar. For example, with a 126
        // px bar the panel's bottom margin is 126 and the footer's is 126 plus 30 dp in pixels;
        // with no bar they are 0 and 30 dp.
        int bottomStatusHeight = NavBarUtil.getNavigationBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relakey.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_tip = (RelativeLayout.LayoutParams) login_foot_txt.getLayoutParams();
        if (bottomStatusHeight > 0) {
            layoutParams.setMargins(0, 0, 0, bottomStatusHeight);
            layoutParams_tip.setMargins(0, 0, 0, bottomStatusHeight + SizeUtils.dp2px(30));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams_tip.setMargins(0, 0, 0, SizeUtils.dp2px(30));
        }
        relakey.setLayoutParams(layoutParams);
        login_foot_txt.setLayoutParams(layoutParams_tip);
    }

    /**
     * Returns the recorded agreement for a server, or the caller's default when the server has no
     * entry yet.
     */
    private boolean isAgressPrivacy(String key, boolean defaultStatue) {
        if (privacyMap.containsKey(key)) {
            return privacyMap.get(key);
        }
        return defaultStatue;
    }

    /**
     * Records agreement for the server in memory only; ActivityUtil.setAgreePrivacyAllOver in
     * toMain is what stores it for the whole server.
     */
    private void setAgreePrivacy(String key, boolean value) {
        privacyMap.put(key, value);
    }

    public void addLayoutListener(final View main, final View scroll) {
    }
}
