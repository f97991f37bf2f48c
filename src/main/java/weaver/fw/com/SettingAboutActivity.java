/*
 * Shows an About screen with client and server versions, a system id, device identifiers, a
 * privacy-policy link and a logo. onCreate reads the privacyInfo and server_version extras and
 * binds the views. It then calls initMultiLanguage to fill localized texts and initLogoView to
 * choose and load the logo. Whether the privacy row appears depends on privacyInfo.enable_about
 * and on the global config flag hide_about_privacy. The server logo is loaded into a small or a
 * large image view according to its measured pixel width. Custom slide animations run when the
 * screen opens and when it closes.
 */
package weaver.fw.com;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;

import weaver.fw.com.bean.LoginInfo;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.weaverlibrary.R;

public class SettingAboutActivity extends BaseActivity {

    private TextView tv_title;
    private TextView system_id;
    private TextView EMobileVersion;
    private TextView EMobileServerVersion;
    private TextView deviceid;
    private TextView amap_deviceid;
    private ImageView iv_amap_deviceid;
    private String server_version;
    private RelativeLayout close;
    private TextView tev_default_wel;
    private ImageView img_server_small;
    private ImageView img_server_large;
    private LinearLayout ll_default_logo;
    private LinearLayout ll_logo_server;
    private LoginInfo loginInfo;
    private ImageView img_login_logo;
    /**
     * Public reference to this instance, set in onCreate.
     */
    public SettingAboutActivity aboutActivity = null;
    private PrivacyInfo privacyInfo;

    private TextView about_privacy;
    private Context context;

    /**
     * 设置语言相关
     **/
    private String mLastSelectLanguageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Enter animation; finish applies the matching exit animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        aboutActivity = this;

        setContentView(R.layout.work_center_about);
        setWaterView(false);

        // Any failure while reading or casting the extra is logged, and privacyInfo stays null.
        try {
            PrivacyInfo pi = (PrivacyInfo) getIntent().getSerializableExtra("privacyInfo");
            if (pi != null) privacyInfo = pi;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Language tag read once here and appended as languageId to the privacy URL.
        mLastSelectLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        tv_title = findViewById(R.id.tv_title);
        system_id = findViewById(R.id.system_id);
        EMobileVersion = findViewById(R.id.setAccount);
        //获取设备id
        deviceid = findViewById(R.id.deviceid);
        amap_deviceid = findViewById(R.id.amap_deviceid);
        iv_amap_deviceid = findViewById(R.id.iv_amap_deviceid);
        // The map device-id icon stays hidden until the device id is long-pressed.
        iv_amap_deviceid.setVisibility(View.GONE);
        EMobileServerVersion = findViewById(R.id.server_version);

        server_version = getIntent().getStringExtra("server_version");
        about_privacy = findViewById(R.id.about_privacy);
        // Any enable_about other than "1" hides the privacy row and its divider; a null
        // privacyInfo leaves them visible.
        if (privacyInfo != null && !"1".equals(privacyInfo.enable_about)) {
            findViewById(R.id.about_privacy_line).setVisibility(View.GONE);
            findViewById(R.id.privacy_parent).setVisibility(View.GONE);
        }

        // This config flag hides the privacy row even when privacyInfo enables it; otherwise the
        // label is set and the click handler is attached.
        if (WeaverApplication.config != null && WeaverApplication.config.hide_about_privacy) {
            findViewById(R.id.privacy_parent).setVisibility(View.GONE);
        } else {
            if (privacyInfo != null && StringUtil.isNotEmpty(privacyInfo.about_txt))
                about_privacy.setText(LanguageUtil.getText(context, "about_privacy"));
            else
                about_privacy.setText(LanguageUtil.getText(context, "about_privacy"));
            about_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingAboutActivity.this, WebViewActivity.class);
                    // The language tag is joined with "&" if the link already has a query, else
                    // with "?"; e.g. "page?x=1" becomes "page?x=1&languageId=" plus the tag.
                    String url = privacyInfo != null ? privacyInfo.about_link : null;
                    if (StringUtil.isNotEmpty(url)) {
                        if (url.contains("?")) {
                            url = url + "&languageId=" + mLastSelectLanguageTag;
                        } else {
                            url = url + "?languageId=" + mLastSelectLanguageTag;
                        }
                        intent.putExtra("url", url);
                    } else {
                        // Fallback page when no about_link is set; it still carries the languageId
                        // parameter.
                        intent.putExtra("url", "https://privacy.example/privacypolicy.html?languageId=" + mLastSelectLanguageTag);
                    }

                    startActivity(intent);
                }
            });
        }
        close = findViewById(R.id.iv_back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tev_default_wel = findViewById(R.id.tev_default_wel);
        img_server_small = findViewById(R.id.img_server_small);
        img_server_large = findViewById(R.id.img_server_large);
        ll_default_logo = findViewById(R.id.ll_default_logo);
        ll_logo_server = findViewById(R.id.ll_logo_server);
        img_login_logo = findViewById(R.id.img_login_logo);
        // Read here before initLogoView, which does nothing if it is null.
        loginInfo = WeaverApplication.settingInfo.getLogin_info();
        // Runs after every view it fills has been bound above.
        initMultiLanguage();
        initLogoView();
    }

    private void initLogoView() {
        if (loginInfo == null) {
            return;
        }
        // The config flag hides both the default and the server logo sections.
        if (WeaverApplication.config != null && WeaverApplication.config.hide_about_logo) {
            ll_default_logo.setVisibility(View.GONE);
            ll_logo_server.setVisibility(View.GONE);
        } else {
            String logo = loginInfo.getLogin_logo();
            // An empty logo and "-1" both show the default logo.
            if (TextUtils.isEmpty(logo)) {
                ll_default_logo.setVisibility(View.VISIBLE);
                ll_logo_server.setVisibility(View.GONE);
            } else if ("-1".equals(logo)) {
                ll_default_logo.setVisibility(View.VISIBLE);
                ll_logo_server.setVisibility(View.GONE);
            } else {
                ll_default_logo.setVisibility(View.GONE);
                ll_logo_server.setVisibility(View.VISIBLE);
                // Builds the full image URL from the logo value and the server address.
                final String url = PictureUrlUtil.initOpenPicUrl(loginInfo.getLogin_logo(), WeaverApplication.application.getServerAddress());
                try {
                    PictureUrlUtil.getPicPixels(SettingAboutActivity.this, url, new PictureUrlUtil.OnPicturePixelListener() {
                        @Override
                        public void pixel(int w, int h) {
                            // "&&" binds tighter than "||", so the small view is used if the width
                            // is at most screen/1.5, or if the screen is at most 720 and the width
                            // at most 800. Example: screen 1080 gives a bound of 720, so width 700
                            // is small and 900 is large; on screen 720 a width of 600 is small
                            // through the second test.
                            if (w <= ScreenUtils.getScreenWidth() / 1.5 || ScreenUtils.getScreenWidth() <= 720 && w <= 800) {
                                img_server_small.setVisibility(View.VISIBLE);
                                img_server_large.setVisibility(View.GONE);
                                GlideUtil.getInstance().load(context, img_server_small, url, -1, true);
                            } else {
                                img_server_small.setVisibility(View.GONE);
                                img_server_large.setVisibility(View.VISIBLE);
                                GlideUtil.getInstance().load(context, img_server_large, url, -1, true);
                            }
                        }

                        @Override
                        public void onLoadFailed() {
                            // If measuring fails, the logo still loads into the small view.
                            img_server_small.setVisibility(View.VISIBLE);
                            img_server_large.setVisibility(View.GONE);
                            GlideUtil.getInstance().load(context, img_server_small, url, -1, true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A synchronous exception gets the same small-view fallback as a measuring
                    // failure.
                    img_server_small.setVisibility(View.VISIBLE);
                    img_server_large.setVisibility(View.GONE);
                    GlideUtil.getInstance().load(context, img_server_small, url, -1, true);
                }
            }

        }
    }

    private void initMultiLanguage() {
        tv_title.setText(LanguageUtil.getText(this, "about"));
        tev_default_wel.setText(getResources().getString(R.string.app_name));
        TextView tev_supported_platforms = findViewById(R.id.tev_supported_platforms);
        String platforms = LanguageUtil.getText(this, "supported_platforms1");
        // Both "4.0" and "5.0" in the localized text become "6.0".
        platforms = platforms.replace("4.0", "6.0");
        platforms = platforms.replace("5.0", "6.0");
        tev_supported_platforms.setText(platforms);

        String deviceid_str = LanguageUtil.getText(this, "deviceid");
        // Appends the result of getDeviceId_2, which can be an empty string.
        deviceid.setText(deviceid_str + getDeviceId_2());

        String amap_deviceid_str = null;
        try {
            amap_deviceid_str = AMapLocationClient.getDeviceId(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        amap_deviceid.setText(LanguageUtil.getText(this, "gaodemap") + deviceid_str + amap_deviceid_str);
        // Hidden at first; the long-press handler below reveals it and its icon.
        amap_deviceid.setVisibility(View.GONE);
        deviceid.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                amap_deviceid.setVisibility(View.VISIBLE);
                iv_amap_deviceid.setVisibility(View.VISIBLE);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        String server_version_str = LanguageUtil.getText(this, "server_version");
        EMobileServerVersion.setText(server_version_str + server_version);
        // The system id comes from preferences under the server-and-user key plus "_syscid", with
        // an empty default.
        system_id.setText(LanguageUtil.getText(this, "system_id") + "： " + WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_syscid", ""));
        try {
            String vs_str = LanguageUtil.getText(this, "current_client_version");
            // If getVersionName throws, the exception is swallowed and the version text is not
            // set.
            EMobileVersion.setText(vs_str + getVersionName());
        } catch (Exception e) {

        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit slide replaces the default transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is handled; it closes the screen with
        // the exit animation and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the telephony device id below Android Q and ANDROID_ID from Q on, falls back to
     * Build.SERIAL when the result is null, and returns "" if an exception is thrown before a
     * value is assigned.
     */
    public String getDeviceId_2() {
        String str = "";
        try {
            int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                str = telephonyManager.getDeviceId();
            } else {
                str = Settings.System.getString(WeaverApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            if (str == null) {
                str = Build.SERIAL; // 硬件序列号
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public String getVersionName() throws Exception {
        // Throws if the package info lookup fails; the caller catches this.
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }
}
