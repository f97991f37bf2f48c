/*
 * Drives the app's launch screen: it checks for a stored session, shows a timed welcome image,
 * asks for privacy consent on first start, optionally brings up a VPN, and then sends the user to
 * the main screen, a face check, the login page or server selection. onCreate handles deep links
 * and early exits, then hasLogined reads the stored Config off the main thread; its callback runs
 * gotoInitViews, updateView and WelcomeAnimations, whose end leads to the privacy step and
 * afterPermissonWork. From there either operateVPN (SFUemSDK or TopVPNHelper, whose callbacks land
 * in the listener methods below) or openOperation runs, and VPN outcomes re-enter openOperation or
 * openLoginActivity. initServer fetches the server's getsetting JSON, fills the shared static
 * config and WeaverApplication.settingInfo, saves config to file and routes to login, single
 * sign-on or registration. The isLogined field and the vpnstatus and isLogOut preferences are the
 * state these steps share.
 */
package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sangfor.sdk.SFMobileSecuritySDK;
import com.sangfor.sdk.SFUemSDK;
import com.sangfor.sdk.base.SFAuthResultListener;
import com.sangfor.sdk.base.SFAuthType;
import com.sangfor.sdk.base.SFBaseMessage;
import com.sangfor.sdk.base.SFChangePswMessage;
import com.sangfor.sdk.base.SFRegetRandCodeListener;
import com.sangfor.sdk.base.SFRegetSmsListener;
import com.sangfor.sdk.base.SFSmsMessage;
import com.sangfor.sdk.utils.SFLogN;
import com.tencent.smtt.sdk.QbSdk;
import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EmobileSK;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.push.PushActionManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.bean.WelcomeInfo;
import weaver.fw.com.helper.SFDialogHelper;
import weaver.fw.com.util.CacheAPI;
import weaver.fw.com.util.CacheRespCallback;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.MD5;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.SettingInfoUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

import static weaver.fw.com.WeaverApplication.config;

/**
 * Acts as the listener for both VPN stacks: TopVPNHelper's IVPNHelper reports accept results
 * through onAcceptExecResultListener, and SFUemSDK and SFMobileSecuritySDK report primary and
 * secondary authentication, graphic-code refreshes and SMS-code refreshes through the other three
 * interfaces. Those callbacks feed afterVPNSuccess, afterVPNFailed and the secondary-auth dialogs
 * further down.
 */
public class WelcomeActivity extends com.zalmevel.platform.BaseActivity implements OnAcceptResultListener, SFAuthResultListener, SFRegetRandCodeListener, SFRegetSmsListener {
    /**
     * Fallback countdown in seconds, used by smsCountDownTimer when the SDK reports a negative
     * countdown; a countdown of -1 becomes a 30,000 ms timer.
     */
    private final static int DEFAULT_SMS_COUN_TDOWN_TIME = 30;
    /**
     * Result of the stored-session check in hasLogined, false until that background task's
     * callback runs. openOperation uses it to choose between the main or face-check route and the
     * server, VPN and login route, and WelcomeAnimations uses it to decide whether to warm the
     * message caches.
     */
    private boolean isLogined = false;
    private Context mContext;
    private ImageView welcome_bg_img;
    private WebView wv_webview;
    /**
     * Taken from the linkurl deep-link parameter and handed to SsoLoginUtil.SsoLoginJSMethod
     * together with ssokey once initServer succeeds.
     */
    private String linkurl;
    /**
     * True when the launching intent carries a share_form_brower extra; each route out of this
     * screen then forwards formBrowerBundle so the shared content reaches the next activity.
     */
    private boolean isformbrower;
    private Bundle formBrowerBundle;
    /**
     * 单点登录
     */
    private boolean isDanDianLogin;
    /**
     * Single-sign-on values filled by getDandianTokenFromThird, first from intent extras and
     * otherwise from the launch URI; initServer passes loginid, timestamp and this token to
     * LoginActivity only when isDanDianLogin is set.
     */
    private String loginTokenFromThird;
    private String timestamp;
    private String loginid;
    /**
     * Deep-link ssokey; when non-empty, initServer's success path calls SsoLoginJSMethod with it
     * instead of opening a custom or standard login page.
     */
    private String ssokey;
    /**
     * Launching intent kept as a field because initServer later reads the E6TOE7SERVER extra from
     * it.
     */
    private Intent intent;

    private TextView tev_welcome_title;

    /**
     * Set by initServer from the server's langlist, true when that list has at least one entry,
     * and passed to LoginActivity; routes that open LoginActivity before initServer has run pass
     * false.
     */
    private boolean isOpenMultiLanguage = false;

    private boolean controlEnterApp = true;

    /**
     * Public static flag set once onCreate gets past its early exits, and again in the
     * storage-permission callback for a logged-in session; being static, it outlives this
     * instance.
     */
    public static boolean isOnCreate = false;

    /**
     * Main-thread handler whose only queued work is the delayed finish posted when no external
     * cache directory exists; onDestroy clears it so that runnable cannot fire after destruction.
     */
    private Handler handler = new Handler();

    /**
     * Log tag passed to SFLogN in the graphic-code and SMS-code callbacks.
     */
    public String TAG = "VPNTAG";

    //e6 跳转e7服务器地址标识
    public static final String E6TOE7SERVER = "e6toe7ServerAdd";

    /**
     * Runs the launch checks in a fixed order, each able to end the activity early: missing
     * external cache storage, deep-link routing, an already running MainActivity and an API level
     * below 23. Only when all pass does it inflate the layout and start hasLogined, which drives
     * the rest of the splash asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null external cache directory means shared storage is unavailable; the user sees a
        // non-cancelable warning and the activity finishes on the button or after 2,000 ms,
        // whichever comes first. Returning here skips setContentView and every later step.
        if (getExternalCacheDir() == null) {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
            dialog.setTitle("");
            dialog.setCancelable(false);
            String text = LanguageUtil.getText(this, "storage_warning");
            dialog.setMessage(text);
            dialog.setPositiveButton(LanguageUtil.getText(this, "sure"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
            // Second exit for the storage warning; the runnable sits in the handler field so
            // onDestroy can drop it if the activity is already gone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);

            return;
        }

        intent = getIntent();
        String scheme = intent.getScheme();
        String dataString = intent.getDataString();
        // Reads the single-sign-on extras or URI parameters into fields before anything else; it
        // may store isLogOut true, which hasLogined reads later and which then forces the
        // not-logged-in route.
        getDandianTokenFromThird();

        Uri data = intent.getData();
        // Deep-link routing by the identity parameter: identity=link with a non-empty url opens
        // WebViewActivity against the current server and ends here; identity=ssologin with baseUrl
        // B starts initServer with B + "/emp". Other identities, or missing companions, fall
        // through to the normal checks, while ssokey and linkurl are kept in every case.
        if (data != null) {
            String string = data.toString();
            String scheme2 = data.getScheme();
            String host = data.getHost();
            int port = data.getPort();
            String path = data.getPath();
            String encodedPath = data.getEncodedPath();
            String query = data.getQuery();
            String url = data.getQueryParameter("url");
            String identity = data.getQueryParameter("identity");
            ssokey = data.getQueryParameter("ssokey");
            linkurl = data.getQueryParameter("linkurl");
            String param = data.getQueryParameter("param");
            String baseUrl = data.getQueryParameter("baseUrl");
            if (StringUtil.isNotEmpty(identity)) {
                if (identity.equals("link") && StringUtil.isNotEmpty(url)) {
                    WebViewActivity.startActivity(this, WeaverApplication.application.getServerAddress(), url, "");
                    this.finish();
                    return;
                } else if (identity.equals("ssologin") && StringUtil.isNotEmpty(baseUrl)) {
                    //非同源登录地址跳转到单点应用，初始化服务器后自动到单点登录
                    baseUrl = baseUrl + "/emp";
                    // initServer runs asynchronously, so onCreate keeps going; its callback
                    // finishes this activity once the server settings are loaded.
                    initServer(baseUrl, true);
                }
            }
        }

        try {
            // An isFromApp extra means the launch came from inside the app, so the already-running
            // check is skipped.
            if (intent != null && intent.getBooleanExtra("isFromApp", false)) {

            } else {
                // Looks for a MainActivity that is not destroyed and whose isOncreate is true;
                // finding one means the main screen is already up, so this launch just closes. The
                // isLogined declared here is a local and leaves the field alone, and any exception
                // during the scan is printed and the launch continues.
                LinkedList<Activity> allActivity = AppClose.getInstance().getActivitys();
                boolean isLogined = false;
                if (allActivity != null) {
                    for (Activity activity : allActivity) {
                        if (activity instanceof MainActivity && !ActivityUtil.isActivityDestory(activity)) {
                            if (((MainActivity) activity).isOncreate) {
                                isLogined = true;
                                break;
                            }
                        }
                    }
                }
                if (isLogined) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent != null) {
            // The bundle under share_form_brower is kept and forwarded by the routes that open
            // MainActivity, LoginActivity or ServerActivity, so shared content survives the
            // splash.
            isformbrower = intent.hasExtra("share_form_brower");
            if (isformbrower) {
                formBrowerBundle = intent.getBundleExtra("share_form_brower");
                LogUtils.showErrorLog("Uri123", WelcomeActivity.class.getSimpleName() + formBrowerBundle.toString());
            }
        }


        //隐藏状态栏
        try {
            // requestWindowFeature must run before setContentView further down, otherwise the
            // platform throws; the try keeps a failure here from stopping the launch. When
            // isXiaoMiPhone is true the window keeps its title bar and status bar.
            if (!WeaverUtil.isXiaoMiPhone()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //强化安全防护
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
            dialog.setTitle("");
            dialog.setCancelable(false);
            dialog.setMessage("android 6 及以下设备不支持");
            dialog.setPositiveButton(LanguageUtil.getText(this, "sure"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
            return;
        }

        // On beta builds the face SDK is initialized once per launch: success marks beta face use
        // available, failure code 11 marks it unavailable, and any other failure leaves the
        // application flag as it was.
        if (ActivityUtil.isBetea(this)) {
            FaceSDKManager.getInstance().initialize(this, "em7beta-face-android", "idl-license.face-android", new IInitCallback() {
                @Override
                public void initSuccess() {
                    WeaverApplication.isBetaBaiduFaceUse = true;
                }

                @Override
                public void initFailure(int errCode, String msg) {
                    if (errCode == 11) {
                        WeaverApplication.isBetaBaiduFaceUse = false;
                    }
                }
            });
        }

        // mContext must be set before hasLogined, which passes it to EMobileTask and ObjectToFile.
        mContext = this;

        setContentView(R.layout.activity_welcome);

        isOnCreate = true;

        // Starts the asynchronous chain hasLogined, gotoInitViews, updateView, WelcomeAnimations,
        // the privacy step and afterPermissonWork.
        hasLogined();

    }

    /**
     * Created by initTopVPN; its finish-listener callbacks and onAcceptExecResultListener both
     * route through it, and accept results are ignored while it is null.
     */
    private TopVPNHelper helper;
    private IVPNHelper topVPNService;//天融信vpn服务
    /**
     * Read from preferences in afterPermissonWork; together with isSxfVpn it decides whether
     * operateVPN runs before openOperation.
     */
    private boolean isTopVPN;

    /**
     * Wires TopVPNHelper for one login attempt: the service instance gets this activity as its
     * accept-result listener and the helper's finish listener turns each outcome into a route.
     * Configuration success starts the login, login success records the VPN status and re-enters
     * openOperation, and each failure callback ends in openLoginActivity.
     */
    private void initTopVPN() {
        helper = new TopVPNHelper();
        topVPNService = helper.getInstance(this);
        // getInstance may return null, in which case no accept results reach this activity; the
        // finish listener below is still installed.
        if (topVPNService != null) {
            topVPNService.setOnAcceptResultListener(this);
        }

        helper.setOnFinishListener(new TopVPNHelper.SimpleOnFinishListener() {

            @Override
            public void LoginSuccess() {
                ActivityUtil.DisplayShortToast(mContext, getString(R.string.vpn_login_success));
                // Recording the status lets openOperation treat the VPN as running and skip the
                // VPN login screens.
                TopVPNHelper.setVPNStatus(true);//记录已经登陆
                openOperation();
            }

            @Override
            public void LoginFail() {
                // Stored VPN preferences are cleared before falling back to openLoginActivity.
                TopVPNHelper.clearPref();
                ActivityUtil.DisplayShortToast(mContext, getString(R.string.vpn_login_failure));
                openLoginActivity();
            }

            @Override
            public void getConfigInfoSuccess() {
                // Login uses vpnusername and vpnpassword, which operateVPN fills before calling
                // doConfigurationVPN, so this callback depends on that order.
                if (helper != null) {
                    helper.initVPNAndLogin(vpnusername, vpnpassword, null);
                }
            }

            @Override
            public void getConfigInfoFail(final String notice) {//获取配置信息失败
                // The notice appears 2,000 ms later through the application context, so it can
                // still show after openLoginActivity has moved on and this activity has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.DisplayToast(WeaverApplication.application, notice);
                    }
                }, 2000);
                openLoginActivity();
            }

            @Override
            public void isHasCaptcha(boolean result) {
                // Only a true result acts: the stored hasLogined preference and the VPN
                // preferences are cleared and the user is sent to the login route with a toast.
                if (result) {
                    WeaverApplication.mPref.edit().putBoolean("hasLogined", false).apply();
                    TopVPNHelper.clearPref();
                    ActivityUtil.DisplayToast(mContext, "天融信vpn开启了验证码登录，请到vpn登录页重新登录");
                    openLoginActivity();
                }
            }

            @Override
            public void noNetWork() {
                // Same delayed application-context toast as getConfigInfoFail, then the login
                // route.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.DisplayShortToast(WeaverApplication.application, getString(R.string.vpn_login_failure));
                    }
                }, 2000);
                openLoginActivity();
            }
        });
    }

    /**
     * Checks the first signing certificate: it hashes the certificate issuer's distinguished name
     * with MD5 and compares it, ignoring case, with a constant chosen by package name. A mismatch
     * returns true; a match or any exception, such as a certificate that fails to parse, returns
     * false.
     */
    private boolean isTwickPack() {
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            PackageManager manager = getPackageManager();
            Signature[] signatures = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature signature = signatures[0];
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
            Principal issuerDN = cert.getIssuerDN();
            String md5 = new MD5().getMD5ofStr(issuerDN.toString());
            String MD5 = "";
            if ("weaver.fw.com".equals(getPackageName())) {//开发方包名
                MD5 = "B48B591B6010EE62C0887F80C278ABBE";
            } else if ("com.zalmevel.emobile7".equals(getPackageName())) {//公版包名
                MD5 = "4DB791C1D0788535C79D9222B4859E17";
            } else if ("com.zalmevel.custom7".equals(getPackageName())) {
                MD5 = "1593529C00E427F5A13A4520BB397059";
            } else if ("com.zalmevel.global7".equals(getPackageName())) {
                MD5 = "F4F4AC86E57CF3804E370CC2EC5B15F8";
            }
            if (!MD5.equalsIgnoreCase(md5)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Turns bytes into upper-case two-digit hex pairs joined by colons. Integer.toHexString
     * sign-extends negative bytes, so only the last two digits are kept: byte -1 gives "ffffffff",
     * trimmed to "FF"; byte 5 gives "5", padded to "05"; so {5, -1} yields "05:FF". An empty array
     * yields an empty string.
     */
    private static final String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Sets the local welcome background first, then asks for SettingInfo through CacheAPI and lets
     * the server's welcome image and text override it. When that settings stream completes or
     * fails, WelcomeAnimations starts, so this method is the bridge from view setup to the timed
     * splash.
     */
    private void updateView() {
        welcome_bg_img = findViewById(R.id.image);

        try {
            String currentLanguageTag = SPUtil.getInstance(this).getCurrentLanguageTag();
            Locale lo = LocalManageUtil.getSetLanguageLocale(this);
            // The saved language tag picks the image directly for zh_CN, zh, zh_TW and en; other
            // tags fall back to the fold-screen image or, failing that, to the system locale. With
            // a null locale no image is set here and the layout's own image stays.
            if ("zh_CN".equals(currentLanguageTag)) {//中文
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg);
            } else if ("zh".equals(currentLanguageTag)) {//中文
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg);
            } else if ("zh_TW".equals(currentLanguageTag)) {//中文繁体
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_tw);
            } else if ("en".equals(currentLanguageTag)) {//英文
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_en);
            } else {
                // The fold-open image is only used when no explicit tag matched.
                if (ActivityUtil.isFoldOpen(this)) {
                    welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_fold);
                } else {
                    if (lo != null) {
                        if (Locale.CHINA.equals(lo)) {
                            welcome_bg_img.setImageResource(R.drawable.app_welcome_bg);
                        } else if (Locale.TAIWAN.equals(lo)) {
                            welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_tw);
                        } else if (Locale.ENGLISH.equals(lo)) {
                            welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_en);
                        } else {
                            String language = lo.getLanguage();
                            language = language == null ? "" : language;
                            // Any other English locale, such as en_GB, gets the English image;
                            // every remaining language gets the default image.
                            if (language.startsWith("en")) {
                                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_en);
                            } else {
                                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tev_welcome_title = findViewById(R.id.tev_welcome_title);


        // A ReplaySubject buffers the value and the terminal event, so the subscriber attached
        // below receives them whether CacheAPI calls back before or after subscribe runs.
        final ReplaySubject<SettingInfo> result = ReplaySubject.create();

        CacheAPI.get(new CacheRespCallback<SettingInfo>(this) {
            @Override
            public void onResponse(SettingInfo response) {
                result.onNext(response);
                result.onComplete();
            }

            @Override
            public void onError(String error) {
                // When the cache request fails, the last SettingInfo stored for the current server
                // address is used; with none stored the stream errors, which still starts the
                // animation.
                SettingInfo settingInfo = (SettingInfo) SettingInfoUtil.readObject(WeaverApplication.application.getServerAddress(), "SettingInfo");
                if (settingInfo != null) {
                    result.onNext(settingInfo);
                    result.onComplete();
                } else {
                    result.onError(new Exception("cache is empty."));
                }
            }
        });

        result.subscribe(new Observer<SettingInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SettingInfo settingInfo) {
                if (settingInfo != null) {
                    // The fetched settings replace the global WeaverApplication.settingInfo that
                    // WelcomeAnimations reads for its duration.
                    WeaverApplication.settingInfo = settingInfo;
                    WelcomeInfo welcome_info = WeaverApplication.settingInfo.getWelcome_info();
                    if (welcome_info != null) {

                        String welcome_bg_img = welcome_info.getWelcome_bg_img();
                        LogUtils.showErrorLog("WelcomeActivity", "bg_url = " + welcome_bg_img);
                        try {
                            // An empty image field keeps the local background. A path containing
                            // the package name is treated as a file already saved on the device
                            // and loaded directly; anything else is turned into a full URL against
                            // the server address. Both loads show the local default, or the fold
                            // variant on an open fold screen, until the image is ready.
                            if (!TextUtils.isEmpty(welcome_bg_img)) {
                                int defRes = R.drawable.app_welcome_bg;
                                if (ActivityUtil.isFoldOpen(WelcomeActivity.this)) {
                                    defRes = R.drawable.app_welcome_bg_fold;
                                }
                                if (welcome_bg_img.contains(WeaverApplication.application.getPackageName())) {
                                    RequestOptions requestOption = new RequestOptions().placeholder(defRes);
                                    Glide.with(WelcomeActivity.this).setDefaultRequestOptions(requestOption).load(new File(welcome_bg_img))
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    // Returning false leaves Glide's own handling of the
                                                    // failure in place.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    // setGifLoadTimes(resource, 1) limits an animated
                                                    // image to a single play; returning false still lets
                                                    // Glide put the drawable on the view.
                                                    GlideUtil.setGifLoadTimes(resource, 1);
                                                    return false;
                                                }
                                            })
                                            .into(WelcomeActivity.this.welcome_bg_img);
                                } else {
                                    String initOpenPicUrl = PictureUrlUtil.initOpenPicUrl(welcome_info.getWelcome_bg_img(), WeaverApplication.application.getServerAddress());
                                    GlideUtil.getInstance().load(WelcomeActivity.this, WelcomeActivity.this.welcome_bg_img, initOpenPicUrl, defRes, new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            GlideUtil.setGifLoadTimes(resource, 1);
                                            return false;
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (!TextUtils.isEmpty(welcome_info.getWelcome_speech_txt())) {
                                tev_welcome_title.setText(welcome_info.getWelcome_speech_txt());
                            }
                            // Color.parseColor throws on an unrecognized string; the catch keeps a
                            // bad server color from breaking the splash, leaving the default text
                            // color.
                            if (!TextUtils.isEmpty(welcome_info.getWelcome_speech_color())) {
                                tev_welcome_title.setTextColor(Color.parseColor(welcome_info.getWelcome_speech_color()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.showErrorLog("WelcomeActivity", "onError");
                // Failure still starts the animation, so the splash advances even when no settings
                // are available at all.
                WelcomeAnimations(findViewById(R.id.image));
            }

            @Override
            public void onComplete() {
                LogUtils.showErrorLog("WelcomeActivity", "onComplete()");
                // Normal path: onNext has already applied the settings, and the animation starts
                // once here.
                WelcomeAnimations(findViewById(R.id.image));
            }

        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the face-verification result for request code 3210, used by openOperation and
        // the camera-permission path; any other code, or a null data intent, goes to the
        // superclass.
        if (requestCode == 3210 && data != null) {//人脸识别
            boolean isVertifySuccess = false;
            try {
                isVertifySuccess = data.getBooleanExtra("isSuccess", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isVertifySuccess) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("server", WeaverApplication.application.getServerAddress());
                if (isformbrower) {
                    intent.putExtra("share_form_brower", formBrowerBundle);
                }
                startActivity(intent);
                // When a push action is pending, it is marked front before this activity finishes.
                if (PushActionManager.getInstance().getPushAction() != null) {
                    PushActionManager.getInstance().setFront(true);
                }

                finish();
            } else {
                int vertifyFailedCount = data.getIntExtra("vertifyFailedCount", 0);
                int liveFailedCount = data.getIntExtra("liveFailedCount", 0);
                // The retry dialog appears only for a first comparison failure or for one to three
                // liveness failures: vertifyFailedCount 1 or liveFailedCount 3 gets the dialog,
                // while vertifyFailedCount 2 or liveFailedCount 4 goes straight to the toast and
                // LoginActivity with from_check set.
                if (vertifyFailedCount == 1 || (liveFailedCount >= 1 && liveFailedCount <= 3)) {
                    AlertDialog alertDialog = new AlertDialog(this);
                    alertDialog.builder();
                    String msg = "";
                    if (vertifyFailedCount == 1) {
                        // The replace strips literal two-character backslash-n sequences from the
                        // localized text, not real line breaks.
                        msg = LanguageUtil.getText(this, "face_compare_failed").replace("\\n", "");
                    } else {
                        msg = getString(R.string.operation_timo_out);
                    }
                    alertDialog.setMsg(msg);
                    alertDialog.setTitle(getString(R.string.tip));
                    alertDialog.setCancelable(false);
                    alertDialog.setNegativeButton(getString(R.string.quit_vertify), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Quitting drops any pending push action and sends the user to
                            // LoginActivity with the server, language and share extras.
                            PushActionManager.getInstance().clearAction();
                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            intent.putExtra("server", WeaverApplication.application.getServerAddress());
                            intent.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
                            if (isformbrower) {
                                intent.putExtra("share_form_brower", formBrowerBundle);
                            }
                            startActivity(intent);
                            finish();
                        }
                    });
                    alertDialog.setPositiveButton(getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying passes the current failure counts back to openFaceVertify,
                            // so the limits above apply across attempts.
                            ActivityUtil.openFaceVertify(WelcomeActivity.this, 3210, null, vertifyFailedCount, liveFailedCount);
                        }
                    });
                    alertDialog.show();
                } else {
                    ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "face_verification_failed"));
                    PushActionManager.getInstance().clearAction();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("server", WeaverApplication.application.getServerAddress());
                    intent.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
                    if (isformbrower) {
                        intent.putExtra("share_form_brower", formBrowerBundle);
                    }
                    intent.putExtra("from_check", true);
                    startActivity(intent);
                    finish();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //渐变展示启动屏
    private void WelcomeAnimations(View view) {
        // Fades the view from half to full opacity over the configured welcome time and uses the
        // animation's start and end as hooks: start kicks off background cleanup, end moves on to
        // the privacy step. The duration is welcome_time seconds clamped to 1,000 to 3,000 ms.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        int welcomeTime = 1000;
        WelcomeInfo welcome_info = WeaverApplication.settingInfo.getWelcome_info();
        if (welcome_info != null) {
            // welcome_time 5 gives 5,000 ms, clamped to 3,000; 0 gives 0, raised to 1,000; 2 stays
            // 2,000. Without welcome info the default of 1,000 ms stays.
            welcomeTime = welcome_info.getWelcome_time() * 1000;

            if (welcomeTime > 3000) {
                welcomeTime = 3000;
            } else if (welcomeTime < 1000) {
                welcomeTime = 1000;
            }

        }
        LogUtils.showErrorLog("ryt", "welcomeTime = " + welcomeTime);

        aa.setDuration(welcomeTime);

        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Runs off the main thread while the fade plays: it closes any open XMPP
                // connection and, for a logged-in session, preloads the conversation list into
                // RongContext, trims and cleans the message database and loads multi-language
                // text. Each database step has its own try so one failure does not skip the
                // others; both result callbacks are empty.
                EMobileTask.doAsync(WelcomeActivity.this, null,
                        null,
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                if (XmppConnection.getConnection() !=
                                        null) {
                                    XmppConnection.closeConnection();
                                }
                                if (isLogined) {
                                    try {
                                        RongContext.getInstance().conversationCacheData = MessageDatabaseManager.getInstance().getNewPriAndDisConversationList();
                                        LogUtils.showErrorLog("****", RongContext.getInstance().conversationCacheData.size() + "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //清理数据库
                                        MessageDatabaseManager.getInstance().deleteConversationDataOnly500();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //清理发送失败的信息
                                        MessageDatabaseManager.getInstance().clearAllFailedMessages();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isLogined) {
                                    LanguageUtil.setMultiLanguageCacheDataToHashMap(WelcomeActivity.this);
                                }
                                return true;
                            }
                        },
                        new com.calvivik.view.task.Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean result) {
                            }
                        },
                        new com.calvivik.view.task.Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                            }
                        });

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The privacy step waits for the fade to end, so the splash is shown for the
                // clamped duration first.
                showPrivacyDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(aa);
    }

    /**
     * The dialog appears only until it has been accepted once and only for the two package names
     * checked here; every other case goes straight to AfterPrivacyDialogtoLogin.
     */
    private void showPrivacyDialog() {//隐私协议弹框
        if (!SPUtil.getInstance(this).getPrivacyAlertDialogHasShow()) {
            if ("weaver.fw.com".equals(getPackageName()) || "com.zalmevel.emobile7".equals(getPackageName())) {
                startDialog();
            } else {
                AfterPrivacyDialogtoLogin();
            }
        } else {
            AfterPrivacyDialogtoLogin();
        }
    }

    /**
     * hasFilePression returns true, so this proceeds straight to afterPermissonWork.
     */
    private void AfterPrivacyDialogtoLogin() {
        if (hasFilePression()) {
            afterPermissonWork();
        }
    }


    /**
     * Builds the first-run privacy dialog by hand on the AlertDialog's window. It cannot be
     * dismissed by back or an outside touch; declining closes every activity through AppClose,
     * while agreeing records the choice, initializes third-party SDKs and continues to
     * AfterPrivacyDialogtoLogin.
     */
    private void startDialog() {
        android.app.AlertDialog builder = new android.app.AlertDialog.Builder(this).create();
        // show() comes first so that the layout set on the window afterwards replaces the dialog's
        // default content.
        builder.show();
        builder.setCancelable(false);
        Window window = builder.getWindow();
        if (window != null) {
            // Devices below API 26 get a separate layout variant.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                window.setContentView(R.layout.dialog_privacy_low);
            } else {
                window.setContentView(R.layout.dialog_privacy);
            }
            window.setGravity(Gravity.CENTER);
            TextView tv_content = window.findViewById(R.id.tv_content);
            TextView tv_title = window.findViewById(R.id.tv_title);
            TextView tv_cancel = window.findViewById(R.id.tv_cancel);
            TextView tv_agree = window.findViewById(R.id.tv_agree);
            tv_title.setText(LanguageUtil.getText(this, "warm_tips"));
            tv_cancel.setText(LanguageUtil.getText(this, "not_accept"));
            tv_agree.setText(LanguageUtil.getText(this, "agree_and_continue"));

            String privacyDesc = "";
            String language = ActivityUtil.getLocalLanguage();
            // The code from getLocalLanguage selects the text: "8" gives the English text, "9" the
            // traditional-character text, and "7" or any other value the simplified text.
            if ("7".equals(language)) {
                privacyDesc = "尊敬的用户，欢迎您使用" + getResources().getString(R.string.app_name) + "，感谢您对示例企业的支持！\n" +
                        "\n" +
                        "本公司非常重视您的个人信息和隐私保护！为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款。\n" +
                        "\n" +
                        "希望您着重关注以下几点:\n" +
                        "\n" +
                        " 1、我们对您的个人信息的收集/存储/保护/使用/对外提供等规则条款，以及您的用户权利等条款。\n" +
                        "\n" +
                        " 2、约定我们的限制责任、免责条款。\n" +
                        "\n" +
                        " 3、其他以颜色或加粗进行标识的重要条款。\n" +
                        "\n" +
                        "如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
            } else if ("8".equals(language)) {
                privacyDesc = "Welcome to " + getResources().getString(R.string.app_name) + "，thank you for choosing Example Corp!\n" +
                        "\n" +
                        "Our company values every user's personal information and privacy. To better secure your personal information, before you use our product ,Do go through the document《Privacy Policy》.\n" +
                        "\n" +
                        "We hope to emphasise on the points below:\n" +
                        "\n" +
                        " 1、The rules and terms pertaining to our Company's collection, storage, processes, protection, usage and release of your personal information. The user's permissions, rights, other regulations, and etc.\n" +
                        "\n" +
                        " 2、Agreement of our limitation of liability and exemption clauses.\n" +
                        "\n" +
                        " 3、Other important terms and conditions which are bold or marked by different colors.\n" +
                        "\n" +
                        "If you agree to the content of the above agreement, please click \"Agree\" to start using our products and services!";
            } else if ("9".equals(language)) {
                privacyDesc = "尊敬的用戶，歡迎您使用" + getResources().getString(R.string.app_name) + "，感謝您對示例企業的支持！\n" +
                        "\n" +
                        "本公司非常重視您的個人信息和隱私保護！為了更好地保障您的個人權益，在您使用我們的產品前，請務必審慎閱讀《隱私政策》內的所有條款。\n" +
                        "\n" +
                        "希望您著重關注以下幾點:\n" +
                        "\n" +
                        " 1、我們對您的個人信息的收集/存儲/保護/使用/對外提供等規則條款，以及您的用戶權利等條款。\n" +
                        "\n" +
                        " 2、約定我們的限制責任、免責條款。\n" +
                        "\n" +
                        " 3、其他以顏色或加粗進行標識的重要條款。\n" +
                        "\n" +
                        "如您同意以上協議內容，請點擊“同意”，開始使用我們的產品和服務!";
            } else {
                privacyDesc = "尊敬的用户，欢迎您使用" + getResources().getString(R.string.app_name) + "，感谢您对示例企业的支持！\n" +
                        "\n" +
                        "本公司非常重视您的个人信息和隐私保护！为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款。\n" +
                        "\n" +
                        "希望您着重关注以下几点:\n" +
                        "\n" +
                        " 1、我们对您的个人信息的收集/存储/保护/使用/对外提供等规则条款，以及您的用户权利等条款。\n" +
                        "\n" +
                        " 2、约定我们的限制责任、免责条款。\n" +
                        "\n" +
                        " 3、其他以颜色或加粗进行标识的重要条款。\n" +
                        "\n" +
                        "如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
            }

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(privacyDesc);
            int indexOf = privacyDesc.indexOf("《");
            // Only the policy title is clickable: the span starts at the first 《 and covers 6
            // characters in the Chinese texts (《隐私政策》) or 16 in the English one (《Privacy Policy》,
            // 1 + 14 + 1). A tap opens WebViewActivity on the policy page with the current
            // language tag, drawn in blue without underline.
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    intent.putExtra("server", WeaverApplication.application.getServerAddress());
                    intent.putExtra("url", "https://vendor.example/emobileprivacypolicy.html?languageId=" + SPUtil.getInstance(WelcomeActivity.this).getCurrentLanguageTag());
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue));
                    ds.setUnderlineText(false);
                }

            }, indexOf, "8".equals(language) ? indexOf + 16 : indexOf + 6, 0);
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_content.setText(stringBuilder, TextView.BufferType.SPANNABLE);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining ends the app: the dialog is cancelled and AppClose closes every
                    // tracked activity; the consent flag stays unset, so the dialog returns on the
                    // next launch.
                    builder.cancel();
                    AppClose.getInstance().closeAll();
                }
            });

            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before continuing so showPrivacyDialog skips the dialog
                    // on later launches; third-party SDKs are initialized only after consent.
                    SPUtil.getInstance(WelcomeActivity.this).savePrivacyAlertDialogHasShow(true);

                    WeaverUtil.initThirdPartSDK(WelcomeActivity.this);
                    AfterPrivacyDialogtoLogin();
                    builder.cancel();
                }
            });
        }
    }


    /**
     * Decides in the background whether a usable stored session exists, then continues to
     * gotoInitViews on the main thread from both callbacks. It reads the serialized Config into
     * the shared static config and answers false for a missing file, missing contacts, token,
     * server address or user id, or a stored logout; an exception leaves isLogined false.
     */
    private void hasLogined() {

        EMobileTask.doAsync(mContext,
                null,
                null,
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        config = (Config) ObjectToFile.readObject(mContext, "config", null);
                        // A fresh Config replaces the missing one so that initServer and other
                        // readers can set fields on config without a null check.
                        if (config == null) {
                            config = new Config();
                            return false;
                        }
                        if (config.contacts == null
                                || !StringUtil.isNotEmpty(config.msg_token)
                                || !StringUtil.isNotEmpty(WeaverApplication.application.getServerAddress())
                                || !StringUtil.isNotEmpty(WeaverApplication.application.getBaseUserId())) {
                            return false;
                        }

                        // The stored message token is given to OkHttpHelper before the logout
                        // check, so it is set even when the session then counts as logged out.
                        OkHttpHelper.getInstance(mContext).setAccess_token(config.msg_token);
                        boolean isLogOut = WeaverApplication.mPref.getBoolean("isLogOut", false);
                        if (isLogOut) {
                            return false;
                        }
                        return true;
                    }
                },
                new com.calvivik.view.task.Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        // isLogined is set before gotoInitViews because the animation and routing
                        // that follow read it.
                        isLogined = result;
                        gotoInitViews();
                    }
                },
                new com.calvivik.view.task.Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        // On failure isLogined keeps its false default and the splash still runs,
                        // leading to the server and login route.
                        gotoInitViews();
                    }
                });
    }

    /**
     * Prepares the splash views on the main thread after the session check: screenshot protection,
     * clearing push state, hiding the registration buttons and web view, recording the content top
     * offset, then updateView.
     */
    private void gotoInitViews() {
        //保密配置
        if (config != null && config.and_no_screenshot && !WeaverApplication.mPref.getBoolean("isLogOut", false)) {
            // FLAG_SECURE blocks screenshots and screen recording of this window when the stored
            // config asks for it, except when the user is logged out.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        PushManager.getInstance().cleanPush(this);//清除推送状态


        RelativeLayout rlt = findViewById(R.id.splash_root);
        wv_webview = findViewById(R.id.wv_webview);
        // The top offset of the content view inside the window is stored globally in
        // Constants.TopBarHeight.
        Constants.TopBarHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

        LinearLayout btns = findViewById(R.id.register_content);
        btns.setVisibility(View.GONE);
        wv_webview.setVisibility(View.GONE);
        updateView();


    }

    /**
     * Handles two request codes: 100 for storage and phone permissions and 101 for the camera
     * needed by face verification. The superclass is called afterwards in both cases, except when
     * a denied camera permission returns early.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100://SDCard读取权限
                QbSdk.PreInitCallback cb=new  QbSdk.PreInitCallback() {


                    @Override
                    public void onViewInitFinished(boolean arg0) {
                        Log.e("renh","wel_onViewInitFinished is "+arg0);
                    }

                    @Override
                    public void onCoreInitFinished() {
                    }
                };
                // Allows the QbSdk web core to download over mobile data, then starts its
                // initialization with a callback that only logs; afterPermissonWork runs right
                // after, whatever was granted.
                QbSdk.setDownloadWithoutWifi(true);//允许非wifi网络下载
                QbSdk.initX5Environment(this, cb);
                for (int i = 0; i < grantResults.length; i++) {
                    String permission = permissions[i];
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        }
                    }
                }

                if (isLogined) {
                    isOnCreate = true;
                }

                afterPermissonWork();
                break;
            case 101://人脸识别相机权限回调
                // With a result, a denied CAMERA entry sends the user to LoginActivity with
                // from_check set and pending push actions cleared; otherwise face verification
                // starts with both failure counts at zero. An empty result array does neither.
                if (grantResults != null && grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        String permission = permissions[i];
                        if (Manifest.permission.CAMERA.equals(permission)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "face_phone_permiss"));
                                PushActionManager.getInstance().clearAction();
                                Intent intent = new Intent(this, LoginActivity.class);
                                intent.putExtra("server", WeaverApplication.application.getServerAddress());
                                intent.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
                                if (isformbrower) {
                                    intent.putExtra("share_form_brower", formBrowerBundle);
                                }
                                intent.putExtra("from_check", true);
                                startActivity(intent);
                                finish();
                                return;
                            }
                        }
                    }
                    ActivityUtil.openFaceVertify(this, 3210, null, 0, 0);
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final int mRemindTime = 86400000;//提醒时长

    /**
     * True when no reminder time is stored (0) or at least mRemindTime has passed since it; a
     * value stored 90,000,000 ms ago returns true, one stored 3,600,000 ms ago returns false.
     */
    boolean isNeedRemind() {
        long srp = WeaverApplication.mPref.getLong("KEY_START_REMIND_PERMISSION", 0);
        long cTime = System.currentTimeMillis();
        if (srp == 0 || (cTime - srp >= mRemindTime)) {
            return true;
        }
        return false;
    }

    /**
     * Read from the isusevpn preference in afterPermissonWork; operateVPN, afterVPNSuccess and
     * afterVPNFailed branch on it.
     */
    private boolean isSxfVpn;

    /**
     * Entry point after the splash and privacy steps: with either VPN flag stored, the VPN starts
     * first and openOperation runs from its success path; otherwise openOperation runs now. If
     * both flags are set, operateVPN takes the isSxfVpn branch.
     */
    private void afterPermissonWork() {
        isTopVPN = WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false);
        isSxfVpn = WeaverApplication.mPref.getBoolean("isusevpn", false);

        if (isTopVPN || isSxfVpn) {
            operateVPN();
        } else {
            openOperation();
        }
    }

    /**
     * Validates a server address by fetching its settings, then routes onward; isLogin picks the
     * login routes over registration. An empty domain or an E6TOE7SERVER extra sends the user to
     * ServerActivity instead, and a non-zero errcode or any exception in the task ends in a toast
     * and ServerActivity.
     */
    private void initServer(final String domain, final boolean isLogin) {

        String e6toe7ServerAdd = null;
        if (this.intent != null) {
            e6toe7ServerAdd = intent.getStringExtra(E6TOE7SERVER);
        }

        // The E6TOE7SERVER extra takes precedence even over a valid domain and is handed on to
        // ServerActivity.
        if (StringUtil.isEmpty(domain) || !TextUtils.isEmpty(e6toe7ServerAdd)) {
            Intent intent = new Intent(this, ServerActivity.class);
            intent.putExtra(E6TOE7SERVER, e6toe7ServerAdd);
            startActivity(intent);
            finish();
            return;
        }
        EMobileTask.doAsync(
                this,
                null,
                LanguageUtil.getText(this, "vertify_server"),
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        NetVertifyUtil.sendAllUpdDataWithNoThread(WelcomeActivity.this, 1000l);
                        //验证是手机还是平板。
                        String device = ActivityUtil.isTabletDevice(WelcomeActivity.this) ? "2" : "1";
                        //获取屏幕高宽
                        WindowManager wm = (WindowManager) getSystemService(Context
                                .WINDOW_SERVICE);
                        Point point = new Point();
                        wm.getDefaultDisplay().getRealSize(point);

                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;
                        int densityDpi = dm.densityDpi;
                        // device_size is the physical diagonal in inches from the real display
                        // size: 1080 × 2340 pixels at about 400 dpi on both axes gives sqrt(2.7² +
                        // 5.85²) = sqrt(7.29 + 34.22) ≈ 6.44. The width and height sent come from
                        // DisplayMetrics instead, which can be smaller than the real size.
                        double diagonalPixels = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));

                        // em_client_type is fixed at 3, and device_type is 2 for tablets and 1
                        // otherwise.
                        String url = domain + "/passport/getsetting?em_client_type="
                                + "3" + "&device_type=" + device + "&device_width=" + screenWidth + "&device_height=" + screenHeight + "&device_size=" + diagonalPixels;//验证服务器地址

                        OkHttpHelper okhttp = OkHttpHelper.getInstance(WelcomeActivity.this);
                        JSONObject result = okhttp.getAndGetJson(url);
                        String errcode = ActivityUtil.getDataFromJson(result, "errcode");
                        // Any errcode other than "0" becomes a ServerMessageException carrying
                        // "errmsg:errcode"; it lands in the error callback below, which shows it
                        // and opens ServerActivity.
                        if (!"0".equals(errcode)) {
                            String errmsg = ActivityUtil
                                    .getDataFromJson(result, "errmsg");
                            String exceptionString = errmsg + ":" + errcode;
                            throw new ServerMessageException(exceptionString);
                        } else {
                            // The address is stored only after the server answered with errcode 0,
                            // so an address that fails validation here does not replace the
                            // current one.
                            WeaverApplication.application.setServerAddress(domain);
                            // Server flags arrive as strings and only "1" counts as on; any other
                            // value or a missing key turns the flag off.
                            config.enable_register = "1".equals(ActivityUtil.getDataFromJson(result, "enable_register"));
                            config.enable_retrieve = "1".equals(ActivityUtil.getDataFromJson(result, "enable_retrieve"));
                            config.custom_retrieve_page = ActivityUtil.getDataFromJson(result, "custom_retrieve_page");
                            config.enable_login_captcha = "1".equals(ActivityUtil.getDataFromJson(result, "enable_login_captcha"));
                            config.enable_register_captcha = "1".equals(ActivityUtil.getDataFromJson(result, "enable_register_captcha"));
                            config.enable_sms_captcha = "1".equals(ActivityUtil.getDataFromJson(result, "enable_sms_captcha"));
                            config.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(result, "enable_update_baseinfo"));
                            config.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(result, "enable_update_password"));
                            config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(result, "update_check_android"));
                            // Most feature switches come from the config_info object and are
                            // written into the shared static config, which this task saves to file
                            // at its end.
                            JSONObject configInfo = ActivityUtil.getJSONFromJson(result, "config_info");

                            config.file_assistant = ActivityUtil.getDataFromJson(configInfo, "file_assistant");
                            config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msg_auto_search"));
                            config.msg_file_allow_exts = ActivityUtil.getDataFromJson(configInfo, "msg_file_allow_exts");
                            config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msg_group_atall"));
                            config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(configInfo, "shieldSavePic"));
                            config.cid = ActivityUtil.getDataFromJson(configInfo, "cid");
                            config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(configInfo, "client_PrivateChat_HiddenName"));
                            config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_force_update"));
                            config.show_wechat_fileshare = "1".equals(ActivityUtil.getDataFromJson(configInfo, "show_wechat_fileshare"));
                            config.block_voip_video = "1".equals(ActivityUtil.getDataFromJson(configInfo, "block_voip_video"));
                            config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(configInfo, "isShowNotificationSetting"));
                            Constants.client_log_report_flag = "1".equals(ActivityUtil.getDataFromJson(configInfo, "client_log_report_flag"));
                            config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(configInfo, "personCard_openFollow"));
                            config.showLogoutInMyFragment = "1".equals(ActivityUtil.getDataFromJson(configInfo, "showLogoutInMyFragment"));
                            config.jsapiMoreLocation = "1".equals(ActivityUtil.getDataFromJson(configInfo, "jsapiMoreLocation"));
                            config.wellsign_bigFile_length = ActivityUtil.getDataFromJson(configInfo, "wellsign_bigFile_length");
                            config.iappSignIP = ActivityUtil.getDataFromJson(configInfo, "iappSignIP");
                            config.sync_url = ActivityUtil.getDataFromJson(configInfo, "sync_url");
                            config.enable_sync = "1".equals(ActivityUtil.getDataFromJson(configInfo, "enable_sync"));
                            config.msg_dont_disturb = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msg_dont_disturb"));
                            // The share list and the watermark are turned back into JSON text and
                            // parsed by Gson into typed objects.
                            config.app_share_list = new Gson().fromJson(String.valueOf(ActivityUtil.getArrDataFromJson(configInfo, "app_share_list")), new TypeToken<ArrayList<AppShareInfo>>() {
                            }.getType());
                            config.watermarkData = new Gson().fromJson(String.valueOf(ActivityUtil.getJSONFromJson(configInfo, "watermark")), Watermark.class);
                            //获取一键登录配置
                            JSONObject clickLoginInfo = ActivityUtil.getJSONFromJson(result, "clicklogin_info");
                            config.popout = "1".equals(ActivityUtil.getDataFromJson(clickLoginInfo, "popout"));
                            config.enable = "1".equals(ActivityUtil.getDataFromJson(clickLoginInfo, "enable"));
                            config.quick_login_appid = ActivityUtil.getDataFromJson(clickLoginInfo, "appid");
                            config.quick_login_appkey = ActivityUtil.getDataFromJson(clickLoginInfo, "appkey");
                            config.opentype = ActivityUtil.getDataFromJson(clickLoginInfo, "opentype");
                            try {
                                // getJSONObject throws when h5_publickey is missing, and the catch
                                // then nulls all four static encryption settings so values from an
                                // earlier server do not carry over.
                                JSONObject jsonKey = result.getJSONObject("h5_publickey");
                                OkHttpHelper.key_encrypt = ActivityUtil.getDataFromJson(jsonKey, "key_encrypt");
                                OkHttpHelper.data_encrypt = ActivityUtil.getDataFromJson(jsonKey, "data_encrypt");
                                OkHttpHelper.rsa_publickey = ActivityUtil.getDataFromJson(jsonKey, "rsa_publickey");
                                OkHttpHelper.sm2_publickey = ActivityUtil.getDataFromJson(jsonKey, "sm2_publickey");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                OkHttpHelper.key_encrypt = null;
                                OkHttpHelper.data_encrypt = null;
                                OkHttpHelper.rsa_publickey = null;
                                OkHttpHelper.sm2_publickey = null;
                            }
                            String enable_autogiration = ActivityUtil.getDataFromJson(configInfo, "enable_autogiration");
                            // Both "1" and "2" enable auto-registration; any other value disables
                            // it.
                            if ("1".equals(enable_autogiration) || "2".equals(enable_autogiration)) {
                                config.enable_autogiration = true;
                            } else {
                                config.enable_autogiration = false;
                            }
                            config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(configInfo, "forbid_virtual"));
                            config.record_may_virtual_android = "1".equals(ActivityUtil.getDataFromJson(configInfo, "record_may_virtual_android"));
                            config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(configInfo, "face_pos_yaw"));
                            config.authenticatorCertType = "1".equals(ActivityUtil.getDataFromJson(configInfo, "authenticatorCertType"));
                            config.face_random = "1".equals(ActivityUtil.getDataFromJson(configInfo, "face_random"));//是否开启随机


                            config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(configInfo, "useOldUseAgent"));//使用新老版本的UseAgent
                            config.androidCustomUserAgent = ActivityUtil.getDataFromJson(configInfo, "androidCustomUserAgent");//自定义UseAgent
                            config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(configInfo, "app_gesture_default"));//是否默认开启手势密码
                            // Unlike most switches, the call-button mode is on for "2".
                            config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(configInfo, "app_call_btn_mode"));//云视频按钮模式
                            config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(configInfo, "app_call_dial_disable"));//是否禁用应用内拨打电话功能
                            // video_count_limit falls back to 16 through the helper's third
                            // argument.
                            config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(configInfo, "video_count_limit", 16);


                            // finger_status selects one fingerprint mode: "2" sets
                            // isUseTecentFingerPrint, "1" sets isUseSystemFingerPrint, anything
                            // else neither. When a mode is on and the matching per-server-and-user
                            // preference (isOpenNewFinger or isOpenFinger) is true, that
                            // preference is reset to false with commit.
                            config.isUseTecentFingerPrint = "2".equals(ActivityUtil.getDataFromJson(configInfo, "finger_status"));//是否启用腾讯公司的指纹sdk
                            config.isUseSystemFingerPrint = "1".equals(ActivityUtil.getDataFromJson(configInfo, "finger_status"));//是否启用系统指纹
                            if (config.isUseTecentFingerPrint && WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)) {
                                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                            }

                            if (config.isUseSystemFingerPrint && WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)) {
                                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false).commit();
                            }

                            Log.e("tecent_soter","welcomeactivity==="+WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false));
                            config.isRandomKeyBoard= "1".equals(ActivityUtil.getDataFromJson(configInfo,"isRandomKeyBoard"));//常用密码随机键盘
                            config.isUseKuangShi= "1".equals(ActivityUtil.getDataFromJson(configInfo,"isUseKuangShi"));//是否启用旷视人脸检测
                            config.proxyControl = ActivityUtil.getDataFromJson(configInfo, "proxyControl");
                            config.enable_external_share_list=   "1".equals(ActivityUtil.getDataFromJson(configInfo, "enable_external_share_list"));

                            config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_no_screenshot"));
                            config.enAbleAuthEncrpty = "1".equals(ActivityUtil.getDataFromJson(configInfo, "enAbleAuthEncrpty"));
                            config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(configInfo, "create_wx_group"));
                            config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(configInfo, "chooseImage_onlyone"));
                            config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_safe_tips"));
                            config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(configInfo, "openOfdByShuKe"));
                            // One openOfdByShuKe value drives three exclusive switches: "1", "2"
                            // and "3" each turn on exactly one of them.
                            config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(configInfo, "openOfdByShuKe"));
                            config.openOfdByPersonWps = "3".equals(ActivityUtil.getDataFromJson(configInfo, "openOfdByShuKe"));
                            config.msgSerachPermissControl = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msgSerachPermissControl"));
                            config.hide_about_logo = "1".equals(ActivityUtil.getDataFromJson(configInfo, "hide_about_logo"));
                            config.android_SSLcertificates="1".equals(ActivityUtil.getDataFromJson(configInfo, "android_SSLcertificates"));
                            config.android_face_biopsy="1".equals(ActivityUtil.getDataFromJson(configInfo, "android_face_biopsy"));

                            // When the server names a cookie domain, the domain is saved per
                            // server and user, and the WebView cookie for that domain is encrypted
                            // with EmobileSK and stored in the emcks preferences.
                            String serve_coo_domain = ActivityUtil.getDataFromJson(configInfo, "set_cookie_domain");
                            if (!TextUtils.isEmpty(serve_coo_domain)) {
                                WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain", serve_coo_domain).commit();
                                CookieManager cm = CookieManager.getInstance();
                                String serve_coo = cm.getCookie(ActivityUtil.getDataFromJson(configInfo, "set_cookie_domain"));
                                if (!TextUtils.isEmpty(serve_coo)) {
                                    String s = EmobileSK.encryptEmobileSK("55667788", serve_coo);
                                    SharedPreferences sp = WelcomeActivity.this.getSharedPreferences("emcks", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    // clear() wipes every entry in emcks first, so only the cookie
                                    // for the current server and user remains.
                                    edit.clear().commit();//每次进入，都重置cookie值
                                    edit.putString(ActivityUtil.getServerAndUserString() + "_long_server_coo", s);
                                    edit.commit();
                                }
                            }
                            //隐私弹窗信息保存
                            if (result.has("privacy_info")) {
                                // privacyInfo is only replaced when the response has privacy_info;
                                // otherwise it keeps any earlier value and may be null when passed
                                // to LoginActivity.
                                privacyInfo = new PrivacyInfo();
                                JSONObject privacyJson = ActivityUtil.getJSONFromJson(result, "privacy_info");
                                privacyInfo.login_txt = ActivityUtil.getDataFromJson(privacyJson, "login_txt");
                                privacyInfo.login_link = ActivityUtil.getDataFromJson(privacyJson, "login_link");
                                privacyInfo.enable_login = ActivityUtil.getDataFromJson(privacyJson, "enable_login");
                                privacyInfo.login_color = ActivityUtil.getDataFromJson(privacyJson, "login_color");
                                privacyInfo.about_txt = ActivityUtil.getDataFromJson(privacyJson, "about_txt");
                                privacyInfo.enable_about = ActivityUtil.getDataFromJson(privacyJson, "enable_about");
                                privacyInfo.login_check = ActivityUtil.getDataFromJson(privacyJson, "login_check");
                                privacyInfo.login_default = ActivityUtil.getDataFromJson(privacyJson, "login_default");
                                privacyInfo.login_tips = ActivityUtil.getDataFromJson(privacyJson, "login_tips");
                                privacyInfo.about_link = ActivityUtil.getDataFromJson(privacyJson, "about_link");
                            }
                            //多语言开关
                            JSONArray langlist = ActivityUtil.getArrDataFromJson(result, "langlist");
                            // A non-empty langlist turns multi-language on both in config and in
                            // the field passed to LoginActivity; an absent or empty list turns it
                            // off.
                            if (langlist != null && langlist.length() > 0) {
                                config.enable_multiLanguage = true;
                                isOpenMultiLanguage = true;
                            } else {
                                config.enable_multiLanguage = false;
                                isOpenMultiLanguage = false;
                            }
                            Log.e("111", "getsetting loaded");
                            // The whole response is also parsed as SettingInfo and becomes the
                            // global settings object used by other screens.
                            WeaverApplication.settingInfo = new Gson().fromJson(result.toString(), SettingInfo.class);
                            // 登录页从文件重新读取 config，服务器设置随之保存
                            ObjectToFile.writeObject(WelcomeActivity.this, config, "config", null);
                            return true;
                        }
                    }
                },
                new com.calvivik.view.task.Callback<Boolean>() {
                    // Runs on success only, after the setting pictures are saved. Login order: an
                    // ssokey from the deep link wins, then a custom login page, then LoginActivity
                    // with server, language, privacy and single-sign-on extras; isLogin false
                    // opens registration. The activity finishes in every branch.
                    @Override
                    public void onCallback(Boolean result) {
                        //对广告图片的保存
                        PictureUrlUtil.saveSettingAndDownPic(WelcomeActivity.this);
                        if (isLogin) {//登录界面
                            WeaverApplication.application.setServerAddress(domain);

                            if (StringUtil.isNotEmpty(ssokey)) {//单点登录
                                SsoLoginUtil.SsoLoginJSMethod("", ssokey, WelcomeActivity.this, 1, linkurl);
                            } else if (SsoLoginUtil.isHasCustomLoginPage()) {//自定义登录
                                SsoLoginUtil.goToSsoLogin(WelcomeActivity.this);
                            } else {
                                //返回登录页面
                                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                                intent.putExtra("server", domain);
                                intent.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
                                intent.putExtra("shouldRequestServerSetting", false);
                                intent.putExtra("privacyInfo", privacyInfo);
                                if (isDanDianLogin) {
                                    intent.putExtra("isDanDianLogin", isDanDianLogin);
                                    intent.putExtra("loginid", loginid);
                                    intent.putExtra("timestamp", timestamp);
                                    intent.putExtra("loginTokenFromThird", loginTokenFromThird);
                                }
                                if (isformbrower) {
                                    intent.putExtra("share_form_brower", formBrowerBundle);
                                }
                                startActivity(intent);
                            }
                        } else {
                            //注册
                            RegisterActivity.enter(WelcomeActivity.this, 0, server);
                        }
                        finish();
                    }
                },
                new com.calvivik.view.task.Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        // Any failure in the task, including the ServerMessageException above, is
                        // shown as a toast and the user goes to ServerActivity, with the share
                        // bundle carried along.
                        ExceptionWorkAndToast.ExceptionToast(WelcomeActivity.this, e);
                        Intent intent = new Intent(WelcomeActivity.this, ServerActivity.class);
                        if (isformbrower) {
                            intent.putExtra("share_form_brower", formBrowerBundle);
                        }
                        startActivity(intent);
                        finish();
                    }
                },
                false, true);
    }

    /**
     * Filled by initServer when the settings response has privacy_info and passed to
     * LoginActivity.
     */
    private PrivacyInfo privacyInfo;

    /**
     * Uses the built-in default server, with /emp appended, when no address is stored, then starts
     * initServer in login mode.
     */
    private void openLoginActivity() {
        String server = WeaverApplication.application.getServerAddress();
        if (StringUtil.isEmpty(server) && !TextUtils.isEmpty("https://oa.example:8999")) {
            server = "https://oa.example:8999/emp";
        }
        initServer(server, true);
    }

    /**
     * Final routing after the splash and any VPN step. A logged-in session goes to face
     * verification or MainActivity; otherwise a configured but not yet running VPN sends the user
     * to its login screen, and with no VPN needed the server is validated through initServer.
     */
    private void openOperation() {
        if (isLogined) {//如果已经登陆
            PatternLockUtils.setReLoginSymb(true);//设置是否需要重新登录时输入手势密码
            boolean isOpenFace = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false);
            // Face verification runs when the user enabled it for this server and account or
            // config.face_awake is set; its result returns to onActivityResult with code 3210.
            if (isOpenFace || config.face_awake) {//判断是否开启人脸识别
                ActivityUtil.openFaceVertify(WelcomeActivity.this, 3210, null, 0, 0);

            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("server", WeaverApplication.application.getServerAddress());
                if (isformbrower) {
                    intent.putExtra("share_form_brower", formBrowerBundle);
                }
                startActivity(intent);
                finish();
            }
        } else {//如果未登录
            // The VPN counts as running if TopVPNHelper reports a live session or the vpnstatus
            // preference, set by afterVPNSuccess, is true.
            boolean isvpnRunning = TopVPNHelper.topVpnIsRunningAndLogined();
            if (isvpnRunning || WeaverApplication.mPref.getBoolean("vpnstatus", false)) {
                isvpnRunning = true;
            }
            //查看是否需要vpn登陆
            boolean useSxfVPN = VpnSettingActivity.isUseSxfVPN();
            boolean useTopVPN = VpnSettingActivity.isUseTopVPN();
            // When a VPN is configured but not running, ServerActivity is started first and the
            // matching VPN login screen on top of it, so backing out of the VPN screen lands on
            // server selection.
            if (!isvpnRunning && useSxfVPN) {//使用深信服vpn
                ServerActivity.startActivity(this);
                Intent intent = new Intent();
                intent.setClass(this, SanForVPNLoginActivity.class);
                startActivity(intent);
                finish();
            } else if (!isvpnRunning && useTopVPN) {//使用天融信vpn
                ServerActivity.startActivity(this);
                TopVPNLoginActivity.startActivity(this, false);
                finish();
            } else {
                // In single-sign-on mode the server comes from the launch extras or URI read by
                // getDandianTokenFromThird, with /emp appended; otherwise the stored address or
                // the default is used.
                if (isDanDianLogin) {//单点方式登陆
                    initServer(server + "/emp", true);
                } else {
                    String server = WeaverApplication.application.getServerAddress();
                    if (StringUtil.isEmpty(server) && !TextUtils.isEmpty("https://oa.example:8999")) {
                        server = "https://oa.example:8999/emp";
                    }
                    initServer(server, true);
                }
            }
        }
    }

    /**
     * Loading dialog shown during VPN login and secondary authentication; closeWaitDialog
     * dismisses it and resets it to null.
     */
    private Dialog dialog;
    //登录重要参数
    public String vpnIP;
    /**
     * Credentials filled by operateVPN; buildAuthParams reuses them for graphic-code auth and
     * replaces vpnpassword after a password change.
     */
    public String vpnusername;
    public String vpnpassword;

    //=======深信服相关=========================================================
    public void operateVPN() {
        // The SFUemSDK branch loads the address and credentials, registers the auth listener,
        // shows the loading dialog and then either takes the stored ticket or starts a password
        // login. The TopVPNHelper branch sets up the helper, loads its own stored credentials and
        // starts configuration, whose callbacks continue in initTopVPN.
        if (isSxfVpn) {
            vpnIP = ActivityUtil.getPreVpnIp();
            vpnusername = WeaverApplication.mPref.getString("vpnusername", "");
            try {
                // One-time migration: a password stored in plain form is encrypted in place and
                // isvpnpassenc is set, so later launches only decrypt. A failure here abandons the
                // VPN and takes the login route.
                if (!WeaverApplication.mPref.getBoolean("isvpnpassenc", false)) {
                    WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();
                    WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(WeaverApplication.mPref.getString("vpnpassword", ""))).commit();
                }
                vpnpassword = ActivityUtil.getDesString(WeaverApplication.mPref.getString("vpnpassword", ""));
            } catch (Exception e) {
                e.printStackTrace();
                openLoginActivity();
                return;
            }
            initSanFor();
            setSanForListener();
            dialog = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(this, "vpn_login_loading"));
            dialog.show();
            // If startAutoTicket returns true the stored ticket counts as success and routing
            // continues at once; otherwise a password login starts, answered through
            // onAuthSuccess, onAuthFailed or onAuthProgress.
            if (SFUemSDK.getInstance().startAutoTicket()) {
                afterVPNSuccess();
            } else {
                startPrimaryAuth();
            }
        } else if (isTopVPN) {//启动天融信vpn
            initTopVPN();
            vpnIP = WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_IP.getValue(), "");
            vpnusername = WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_USER_NAME.getValue(), "");
            // The stored password is decrypted with a key from the app resources; vpnusername and
            // vpnpassword are set before doConfigurationVPN because its success callback logs in
            // with them.
            vpnpassword = ConcealManager.getInstance(this).decrypt(WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_PSW.getValue(), ""), getResources().getString(R.string.strkey));
            try {
                helper.doConfigurationVPN(vpnIP, vpnusername, vpnpassword, true);
            } catch (Exception e) {
                e.printStackTrace();
                openLoginActivity();
            }
        }

    }

    /**
     * Registers this activity for SFUemSDK authentication results and, through the application,
     * for logout and disconnection events.
     */
    private void setSanForListener() {
        SFUemSDK.getInstance().setAuthResultListener(this);
        WeaverApplication.application.setSangforLogoutListener();//注册退出掉线监听
    }

    /**
     * Guards onAuthFailed so the fallback password login after an auto-ticket failure is tried
     * only once.
     */
    private boolean hasStartPrimaryAuth;

    /**
     * 开始登陆
     */
    public void startPrimaryAuth() {
        // Starts password authentication with the stored VPN address and credentials; the result
        // arrives through the SFAuthResultListener methods.
        SFUemSDK.getInstance().startPasswordAuth(vpnIP, vpnusername, vpnpassword);
    }


    /**
     * 启动vpn成功后的事务
     */
    public void afterVPNSuccess() {
        // Success path of the SFUemSDK login, reached from operateVPN or onAuthSuccess. The auth
        // listener is detached first so later SDK results no longer reach this activity, then the
        // loading dialog closes and openOperation runs again.
        if (isSxfVpn) {
            try {
                SFUemSDK.getInstance().setAuthResultListener(null);//移除登录监听
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 保存密码（二次认证中改过密码时为新密码）
            if (StringUtil.isNotEmpty(vpnpassword)) {
                WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(vpnpassword)).commit();
            }
        }
        // vpnstatus true makes openOperation treat the VPN as running and skip the VPN login
        // screens.
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", true).commit();
        ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "vpn_login_success"));
        closeWaitDialog();
        openOperation();
    }

    /**
     * 启动vpn失败后的事务
     */
    public void afterVPNFailed(String msg) {
        // Failure path: the listener is detached, vpnstatus cleared, the loading dialog closed,
        // and the launch continues through openLoginActivity without the VPN.
        if (isSxfVpn) {
            try {
                SFUemSDK.getInstance().setAuthResultListener(null);//移除登录监听
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
        ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "vpn_login_failure"));
        closeWaitDialog();
        openLoginActivity();
    }

    /**
     * 回调处理VPN登录结果
     */
    @Override
    public void onAcceptExecResultListener(int ErrorID, int ResultCode, Object obj, Object objItem) {
        // Forwards TopVPNHelper accept results to the helper, which turns them into the
        // finish-listener callbacks set in initTopVPN; results arriving before initTopVPN runs are
        // dropped.
        if (helper != null) {
            helper.dealAcceptExecResult(ErrorID, ResultCode, obj, objItem);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    AlertDialog remindDialog;

    /**
     * 安卓版本提示弹框
     */
    private void alertRemindAndroidApiDialog() {
        // Created on first use and reused, so repeated calls show the same dialog; its button
        // finishes the activity.
        if (remindDialog == null) {
            remindDialog = new AlertDialog(this);
            remindDialog.builder();
            remindDialog.setMsg("安卓");
            remindDialog.setTitle(getString(R.string.tip));
            remindDialog.setCancelable(false);
            remindDialog.setPositiveButton(LanguageUtil.getText(this, "sure"), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
        remindDialog.show();
    }


    @Override
    public void onAuthSuccess(SFBaseMessage type) {
        // SDK callbacks may arrive off the main thread, so the success path is posted to the UI
        // thread, where it touches dialogs and starts activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                afterVPNSuccess();
            }
        });
    }

    @Override
    public void onAuthFailed(SFBaseMessage errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If an auto-ticket exists and no password login has been tried yet, the failure
                // is answered with one password login, which may lead into secondary
                // authentication; hasStartPrimaryAuth stops this from repeating. Otherwise error
                // code 2205 shows the error dialog and any other code ends in afterVPNFailed.
                if (SFUemSDK.getInstance().startAutoTicket() && !hasStartPrimaryAuth) { //这里第一次认证可能会导致双因子认证，走登录流
                    hasStartPrimaryAuth = true;
                    startPrimaryAuth();
                } else {
                    //非双因子认证， 返回错误，提示输入信息
                    if ((int) errMsg.mErrCode == 2205) {
                        showSangforErrorDialog("启用了中国商用密码接入选项，且未升级OP包，请联系深信服公司处理！");
                    } else {
                        afterVPNFailed(errMsg.mErrStr);
                    }
                }
            }
        });
    }

    /**
     * 显示错误提示dialog
     */
    private void showSangforErrorDialog(String content) {
        // Error dialog whose phone number and web address, taken from the layout, can be tapped.
        // Confirming detaches the SDK listener, clears vpnstatus, stores isLogOut true so the next
        // hasLogined reports no session, and opens ServerActivity with isQutoSanFor.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_sanfor_error, null);
        TextView tv_error_content = view.findViewById(R.id.tv_error_content);
        TextView sanfor_tel = view.findViewById(R.id.sanfor_tel);
        view.findViewById(R.id.sanfor_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri data = Uri.parse("tel:" + sanfor_tel.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, data);
                // The dial intent is only started when some app can handle it, which avoids
                // ActivityNotFoundException.
                if (ActivityUtil.isExistIntentCanResponse(intent, WelcomeActivity.this)) {
                    startActivity(intent);
                }
            }
        });

        TextView sanfor_url = view.findViewById(R.id.sanfor_url);
        view.findViewById(R.id.sanfor_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view intent has no resolvability check; the try catches the exception if no
                // app can open the address.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(sanfor_url.getText().toString().trim());
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_error_content.setText(content);

        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                try {
                    SFUemSDK.getInstance().setAuthResultListener(null);//移除登录监听
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
                closeWaitDialog();
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                Intent intent = new Intent(WelcomeActivity.this, ServerActivity.class);
                intent.putExtra("isQutoSanFor", true);
                startActivity(intent);
                finish();
            }
        });

        builder.setCancelable(false);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onAuthProgress(final SFAuthType authType,
                               final SFBaseMessage mesg) {
        // The SDK asks for another authentication step: the loading dialog closes and a dialog
        // matching authType is shown.
        closeWaitDialog();
        showAuthDialog(authType, mesg);
    }

    @Override
    public void onRegetRandCode(boolean result, byte[] randData, int expireTime) {
        Drawable drawable = null;
        // A failed fetch leaves drawable null, which the UI code below turns into the error image.
        if (result) {
            InputStream isImage = new ByteArrayInputStream(randData);
            drawable = Drawable.createFromStream(isImage, "rand_code");
        } else {
            SFLogN.error2(TAG, "get RandCode failed", "maybe network is wrong");
        }

        final Drawable finalDrawable = drawable;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is only stored by createDialogView for AUTH_TYPE_RAND; without it there
                // is nothing to update.
                if (mRandCodeDialogView == null) {
                    Toast.makeText(WelcomeActivity.this, "图形校验码对话框视图未加载", Toast.LENGTH_SHORT).show();
                    return;
                }

                ImageView imgError = (ImageView) mRandCodeDialogView
                        .findViewById(R.id.randcode_imgError);
                ImageView imgRandCode = (ImageView) mRandCodeDialogView
                        .findViewById(R.id.iv_graphCode);
                imgError.setVisibility(finalDrawable == null ? View.VISIBLE
                        : View.GONE);
                imgRandCode.setVisibility(finalDrawable == null ? View.GONE
                        : View.VISIBLE);

                imgRandCode.setImageDrawable(finalDrawable);

                // The tag records when the last image arrived; the click handler in
                // createDialogView refuses new requests within 3,000 ms of it.
                imgRandCode.setTag(System.currentTimeMillis());
            }
        });

    }

    @Override
    public void onRegetSmsCode(final boolean result, final SFSmsMessage mesg) {
        SFLogN.info(TAG, "onRegetSmsCode result: " + result + ", msg: " + mesg.mErrStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSmsCodeDialogView == null) {
                    Toast.makeText(WelcomeActivity.this, "短信验证码对话框视图未加载", Toast.LENGTH_SHORT).show();
                    return;
                }

                Button bt_getVerficationCode = (Button) mSmsCodeDialogView
                        .findViewById(R.id.bt_getVerficationCode);
                // On success the button enters a countdown; on failure it is re-enabled, since the
                // click handler disabled it before the request.
                if (result) {
                    smsCountDownTimer(bt_getVerficationCode, mesg.getCountDown());
                    Toast.makeText(WelcomeActivity.this, LanguageUtil.getText(WelcomeActivity.this, "send_success"), Toast.LENGTH_SHORT).show();
                } else {
                    bt_getVerficationCode.setEnabled(true);
                    Toast.makeText(WelcomeActivity.this, LanguageUtil.getText(WelcomeActivity.this, "Send_failed") + mesg.mErrStr,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 关闭等待dialog
     */
    private void closeWaitDialog() {
        try {
            // The dialog is dismissed and reset to null only when it is showing; any exception
            // from dismissing is printed and ignored.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 表示当前处理的二次认证对话框
    private android.app.AlertDialog mAuthDialog = null;

    // 表示图形验证码的对话框视图
    private View mRandCodeDialogView = null;

    // 表示短信验证的对话框视图
    private View mSmsCodeDialogView = null;

    /**
     * Builds and shows a non-cancelable dialog for one secondary-authentication type on the UI
     * thread; types without a title from SFDialogHelper are rejected with a toast. Confirm
     * validates the inputs through buildAuthParams: an empty message means the map is complete, so
     * a loading dialog appears and doSecondaryAuth submits it; otherwise the message is shown.
     * Cancel does nothing further.
     */
    public void showAuthDialog(final SFAuthType authType, final SFBaseMessage mesg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 判断是否支持该类型的二次认证
                String dialogTitle = SFDialogHelper.getDialogTitle(authType);
                if (StringUtil.isEmpty(dialogTitle)) {
                    Toast.makeText(WelcomeActivity.this, LanguageUtil.getText(WelcomeActivity.this, "does_not_support_this_authentication_method") + "(" + authType.toString() + ")", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 获取要显示的dialog的布局id
                int layId = SFDialogHelper.getAuthDialogViewId(authType);
                final View dialogView = createDialogView(authType, layId, mesg);
                mAuthDialog = new android.app.AlertDialog.Builder(WelcomeActivity.this)
                        .setTitle(dialogTitle)
                        .setView(dialogView)
                        .setCancelable(false)
                        .setPositiveButton(LanguageUtil.getText(WelcomeActivity.this, "app_confirm"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        Map<String, String> authParams = new HashMap<String, String>();

                                        // 组织二次认证的提交参数
                                        String message = buildAuthParams(authType, dialogView, authParams);

                                        // 判断用户输入是否合法
                                        if (StringUtil.isEmpty(message)) {
                                            WelcomeActivity.this.dialog = ActivityUtil.createLoadingDialog(WelcomeActivity.this, LanguageUtil.getText(WelcomeActivity.this, "vpn_login_loading"));
                                            WelcomeActivity.this.dialog.show();
                                            // 调用二次认证
                                            SFUemSDK.getInstance().doSecondaryAuth(authType, authParams);
                                        } else {
                                            // 用户输入不合法，提示用户重新输入
                                            Toast.makeText(WelcomeActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                        .setNegativeButton(LanguageUtil.getText(WelcomeActivity.this, "app_cancel"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).create();
                mAuthDialog.show();

            }
        });

    }

    /**
     * 创建不同认证类型的对话框视图，并在对话框上设置相关回调
     */
    private View createDialogView(SFAuthType authType, int layId, SFBaseMessage mesg) {
        // Inflates the layout for the auth type and wires what that type needs: graphic codes get
        // tap-to-refresh with a 3,000 ms throttle and an immediate first fetch, a password change
        // gets the server's policy text, SMS gets the phone number, a resend button and a
        // countdown. Other types get the plain layout. The graphic and SMS views are kept in
        // fields so the SDK refresh callbacks can update them.
        View v = getLayoutInflater().inflate(layId, null);
        switch (authType) {
            case AUTH_TYPE_RAND: {
                mRandCodeDialogView = v;
                final ImageView imgError = v.findViewById(R.id.randcode_imgError);
                final ImageView imgRandCode = v.findViewById(R.id.iv_graphCode);
                View.OnClickListener onRegetRandCode = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the time of the last request or image: a tap 1,200 ms
                        // after it is ignored, a tap 3,500 ms after it requests a new code and
                        // resets the tag.
                        long lastRegetTime = (Long) imgRandCode.getTag();
                        if (System.currentTimeMillis() - lastRegetTime >= 3000) {
                            SFMobileSecuritySDK.getInstance();
                            SFMobileSecuritySDK.getInstance().regetRandCode(WelcomeActivity.this);
                            // 记录获取的时间
                            imgRandCode.setTag(System.currentTimeMillis());
                        }
                    }
                };
                // 出错的图形验证码也允许点击重新获取
                imgError.setOnClickListener(onRegetRandCode);
                imgRandCode.setOnClickListener(onRegetRandCode);

                // 自动获取验证码图片
                SFMobileSecuritySDK.getInstance();
                SFMobileSecuritySDK.getInstance().regetRandCode(WelcomeActivity.this);
                // The tag must be set here, before any tap, because the click handler unboxes it
                // as a Long and would fail on null.
                imgRandCode.setTag(System.currentTimeMillis());
                break;
            }

            case AUTH_TYPE_RENEW_PASSWORD: {
                TextView tv_policy = v.findViewById(R.id.tv_policy);
                String policyMsg = "";
                if (mesg instanceof SFChangePswMessage) {
                    policyMsg = ((SFChangePswMessage) mesg).policyMsg;
                }
                if (StringUtil.isEmpty(policyMsg)) {
                    tv_policy.setText("暂无相关密码策略");
                } else {
                    tv_policy.setText("密码策略:\n" + policyMsg);
                }
                break;
            }
            case AUTH_TYPE_SMS: {
                mSmsCodeDialogView = v;
                TextView tv_tel = v.findViewById(R.id.tv_tel);
                final Button bt_getVerficationCode = v.findViewById(R.id.bt_getVerficationCode);
                // The button is disabled before requesting so it cannot be tapped twice;
                // onRegetSmsCode re-enables it on failure or starts a countdown on success.
                View.OnClickListener onBtClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 注意，点击后一定要禁用调按钮，然后调用接口
                        v.setEnabled(false);
                        SFMobileSecuritySDK.getInstance().
                                regetSmsCode(WelcomeActivity.this);
                    }
                };
                bt_getVerficationCode.setOnClickListener(onBtClick);

                // For AUTH_TYPE_SMS the message must be an SFSmsMessage; any other type makes this
                // cast throw ClassCastException.
                SFSmsMessage smsMsg = (SFSmsMessage) mesg;
                String phoneNum = smsMsg.getPhoneNum();
                if (StringUtil.isEmpty(phoneNum)) {
                    tv_tel.setText("获取手机号失败");
                } else {
                    tv_tel.setText(LanguageUtil.getText(this, "cellphone_number") + phoneNum);
                }


                if (smsMsg.isStillValid()) {
                    Toast.makeText(WelcomeActivity.this, "上次发送的短信验证码仍在有效期", Toast.LENGTH_SHORT).show();
                }

                // 启动短信验证码的计时器
                smsCountDownTimer(bt_getVerficationCode, smsMsg.getCountDown());
                break;
            }
        }

        return v;
    }

    /**
     * 根据对话框内各项数据的值，构建参数
     *
     * @return 输入不合法时的提示信息，合法时为空串
     */
    private String buildAuthParams(SFAuthType authType, View view, Map<String, String> authParams) {
        // Reads the dialog fields for the given type and fills authParams with the SDK keys. A
        // password dialog with an empty username returns the please_input_username text and leaves
        // the map empty; a filled one puts svpn_name and svpn_password and returns "".
        EditText et_username = null;
        EditText et_password = null;
        EditText et_authAnswer = null;
        EditText et_dynamicToken = null;
        EditText et_verficationCode = null;
        EditText et_graphCode = null;

        EditText etOldPwd = null;
        EditText etNewPwd = null;
        EditText etReNewPwd = null;

        String message = "";
        switch (authType) {
            case AUTH_TYPE_PASSWORD:
                et_username = view.findViewById(R.id.et_username);
                et_password = view.findViewById(R.id.et_password);

                String username = et_username.getText().toString();
                String password = et_password.getText().toString();

                if (StringUtil.isEmpty(username)) {
                    message = LanguageUtil.getText(this, "please_input_username");
                    break;
                }
                if (StringUtil.isEmpty(password)) {
                    message = LanguageUtil.getText(this, "please_input_password");
                    break;
                }

                authParams.put("svpn_name", username);
                authParams.put("svpn_password", password);

                break;
            case AUTH_TYPE_TOKEN:
                et_dynamicToken = view.findViewById(R.id.et_dynamicToken);
                String token = et_dynamicToken.getText().toString();
                if (StringUtil.isEmpty(token)) {
                    message = LanguageUtil.getText(this, "please_enter_the_dynamic_password");
                } else {
                    authParams.put("svpn_inputtoken", token);
                }
                break;
            case AUTH_TYPE_SMS:
                et_verficationCode = view.findViewById(R.id.et_verficationCode);
                String verficationCode = et_verficationCode.getText().toString();
                if (StringUtil.isEmpty(verficationCode)) {
                    message = LanguageUtil.getText(this, "verify_code");
                } else {
                    authParams.put("svpn_inputsms", verficationCode);
                }
                break;
            case AUTH_TYPE_RAND:
                // Graphic-code auth resends the stored username and password along with the code.
                authParams.put("svpn_name", vpnusername);
                authParams.put("svpn_password", vpnpassword);
                et_graphCode = view.findViewById(R.id.et_graphCode);
                String graphCode = et_graphCode.getText().toString();
                if (StringUtil.isEmpty(graphCode)) {
                    message = LanguageUtil.getText(this, "please_enter_the_graphics_verification_code");
                } else {
                    authParams.put("svpn_rand_code", graphCode);
                }
                break;
            case AUTH_TYPE_RADIUS:
                et_authAnswer = view.findViewById(R.id.et_authAnswer);
                String authAnswer = et_authAnswer.getText().toString();
                if (StringUtil.isEmpty(authAnswer)) {
                    message = "认证答案不能为空";
                } else {
                    authParams.put("svpn_inputradius", authAnswer);

                }
                break;
            case AUTH_TYPE_RENEW_PASSWORD:
                etNewPwd = view.findViewById(R.id.et_newpwd);
                etOldPwd = view.findViewById(R.id.et_oldpwd);
                etReNewPwd = view.findViewById(R.id.et_renewpwd);

                String oldPwd = etOldPwd.getText().toString();
                String newPwd = etNewPwd.getText().toString();
                String reNewPwd = etReNewPwd.getText().toString();

                // Both new-password fields must be filled and equal; only then are the old and new
                // passwords added and vpnpassword replaced, which afterVPNSuccess later saves
                // encrypted.
                if (StringUtil.isEmpty(newPwd) || StringUtil.isEmpty(reNewPwd)) {
                    message = LanguageUtil.getText(this, "please_input_new_password");
                    break;
                }

                if (!newPwd.equals(reNewPwd)) {
                    message = LanguageUtil.getText(this, "new_passwork_not_equals");
                } else {
                    authParams.put("pripsw", oldPwd);
                    authParams.put("newpsw", newPwd);
                    vpnpassword = newPwd;
                }
                break;
            default:
                // 未知类型
                message = LanguageUtil.getText(this, "does_not_support_this_authentication_method");
                break;
        }
        return message;
    }

    /**
     * 创建短信验证码的倒数计时器
     */
    private void smsCountDownTimer(final Button button, final int countDown) {
        // A negative countdown uses the 30 s default. The timer ticks once per second, showing the
        // remaining whole seconds with the resend label in grey and keeping the button disabled;
        // at the end the button turns black and is enabled again. countDown 60 runs for 60,000 ms,
        // while countDown 0 finishes almost at once.
        int time = countDown < 0 ? DEFAULT_SMS_COUN_TDOWN_TIME : countDown;
        CountDownTimer timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished / 1000 + "s "
                        + LanguageUtil.getText(WelcomeActivity.this, "resend"));
                button.setTextColor(Color.parseColor("#708090"));
                button.setEnabled(false);
            }

            @Override
            public void onFinish() {
                button.setText(LanguageUtil.getText(WelcomeActivity.this, "resend"));
                button.setTextColor(Color.parseColor("#000000"));
                button.setEnabled(true);
            }
        };
        timer.start();
    }


    /**
     * 获取单点登录信息
     */
    private void getDandianTokenFromThird() {
        // Extras take precedence: if they carry a loginid, the URI is not read. A loginid
        // different from the stored contacts stores isLogOut true, which makes hasLogined report
        // no session, and isDanDianLogin is set in either case.
        Intent intent = getIntent();
        loginTokenFromThird = intent.getStringExtra("loginTokenFromThird");
        timestamp = intent.getStringExtra("timestamp");
        if (StringUtil.isEmpty(timestamp)) {
            // timestamp may arrive as a long instead of a string; a missing long reads as 0, which
            // becomes "0" and is turned back into null, while a long 12345 gives "12345".
            timestamp = "" + intent.getLongExtra("timestamp", 0);
            if (timestamp.equals("0")) {
                timestamp = null;
            }
        }
        loginid = intent.getStringExtra("loginid");
        server = intent.getStringExtra("server");
        if (StringUtil.isNotEmpty(loginid)) {
            if (!loginid.equals(WeaverApplication.config.contacts)) {//不是同一账户则初始化缓存
                WeaverApplication.mPref.edit().putBoolean(
                        "isLogOut", true).commit();
            }
            isDanDianLogin = true;
            return;
        }

        // Fallback to the launch URI's query parameters, which overwrite the four fields even when
        // absent (null); isDanDianLogin is set only when loginid is present.
        Uri uri = intent.getData();
        if (uri != null) {
            loginTokenFromThird = uri.getQueryParameter("loginTokenFromThird");
            timestamp = uri.getQueryParameter("timestamp");
            loginid = uri.getQueryParameter("loginid");
            server = uri.getQueryParameter("server");
            if (StringUtil.isNotEmpty(loginid)) {
                if (!loginid.equals(WeaverApplication.config.contacts)) {//不是同一账户则初始化缓存
                    WeaverApplication.mPref.edit().putBoolean(
                            "isLogOut", true).commit();
                }
                isDanDianLogin = true;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed finish posted for the storage warning so it cannot run after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    public boolean canUseStatueBar() {
        return false;
    }

    public void dologin(View view) {
    }

    public void doregister(View view) {

    }

    private boolean hasFilePression() {//本地权限检测

        return true;
    }
}
