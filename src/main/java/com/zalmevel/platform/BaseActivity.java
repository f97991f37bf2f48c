package com.zalmevel.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.WaterLinelayout;
import com.zalmevel.platform.widget.WaterRelativeLayout;

import java.io.File;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Base of the app's screens: registers each screen with AppClose, keeps the server address that the
 * screen was opened with, colours the status bar and the title bar, and offers logout and apk install.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 打开页面时传入的服务器地址（intent extra "server"）
     */
    public String server;
    protected Context mContext;
    /**
     * 当前页面，打印等需要 Activity 的地方使用
     */
    public BaseActivity newBaseSave;
    /**
     * 页面在 onPause 之后被 finish（切到后台时关闭），此时不再弹出人脸识别
     */
    public boolean isFromOnPauseFinish = false;
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        newBaseSave = this;
        if (getIntent() != null && server == null) {
            server = getIntent().getStringExtra("server");
        }
        if (!AppClose.getInstance().getActivitys().contains(this)) {
            AppClose.getInstance().add(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void finish() {
        if (isPaused) {
            isFromOnPauseFinish = true;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        AppClose.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * 标题栏返回按钮（布局里 android:onClick="back"）
     */
    public void back(View view) {
        finish();
    }

    public void DisplayToast(String text) {
        ActivityUtil.DisplayToast(this, text);
    }

    /**
     * 是否支持沉浸式状态栏（5.0 起可以设置状态栏颜色）
     */
    public boolean canUseStatueBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 状态栏背景色；浅色背景时用深色图标
     */
    public void setStatusBarColorBg(int color) {
        if (!canUseStatueBar()) {
            return;
        }
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                if (isLightColor(color)) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isLightColor(int color) {
        if (Color.alpha(color) == 0) {
            return true;
        }
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 186;
    }

    /**
     * 状态栏高度，系统没有 status_bar_height 时为 0
     */
    public int getStatusHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 按主题设置标题栏：bgColor 为 0 时保持白色背景；文字颜色为空或无法解析时用黑色
     */
    public void initHeadLayoutbg(View headLayout, TextView centerTxt, String txtColor, int bgColor) {
        int background = bgColor != 0 ? bgColor : Color.WHITE;
        if (headLayout != null) {
            headLayout.setBackgroundColor(background);
        }
        setStatusBarColorBg(background);
        if (centerTxt != null) {
            try {
                if (StringUtil.isEmpty(txtColor)) {
                    centerTxt.setTextColor(Color.BLACK);
                } else {
                    centerTxt.setTextColor(Color.parseColor(txtColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                centerTxt.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * 深信服 VPN：登记掉线监听，VPN 被注销时记下已断开
     */
    public void initSanFor() {
        try {
            if (WeaverApplication.application != null) {
                WeaverApplication.application.setSangforLogoutListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录，回到登录页（或单点登录页）
     */
    public void logOUt() {
        try {
            SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(this, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 人脸校验没有通过（或无法进行）：结束当前登录
     */
    public void facevertyFailed() {
        logOUt();
    }

    /**
     * 给根布局（id root_view）加服务器配置的水印：isWaterRelativeLayout 为 true 时根布局是 WaterRelativeLayout，
     * 否则是 WaterLinelayout；水印画在内容上层
     */
    protected void setWaterView(boolean isWaterRelativeLayout) {
        setWaterView(isWaterRelativeLayout, true);
    }

    protected void setWaterView(boolean isWaterRelativeLayout, boolean waterOnTop) {
        if (WeaverApplication.config == null || WeaverApplication.config.watermarkData == null) {
            return;
        }
        View root = findViewById(R.id.root_view);
        if (isWaterRelativeLayout && root instanceof WaterRelativeLayout) {
            ((WaterRelativeLayout) root).setWaterOnTop(waterOnTop);
            ((WaterRelativeLayout) root).setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
        } else if (!isWaterRelativeLayout && root instanceof WaterLinelayout) {
            ((WaterLinelayout) root).setWaterOnTop(waterOnTop);
            ((WaterLinelayout) root).setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
        }
    }

    /**
     * 安装下载好的安装包
     */
    protected void installApk(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "weaver.fw.com.weaverlibrary.fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
