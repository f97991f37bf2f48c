package com.zalmevel.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalmevel.platform.fragment.WebViewFragment;

/**
 * 打开一个网页（公司页面、网页应用、单点登录页）：页面内容在 WebViewFragment 里，
 * intent 的 extras 原样作为它的参数（url、server、title、toheaders、needClose、offlineAppData…）
 */
public class WebViewActivity extends BaseFragmentActivity {

    private WebViewFragment webViewFragment;

    public static void startActivity(Context context, String server, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(context, intent);
    }

    /**
     * needClose：标题栏带关闭按钮
     */
    public static void startActivity(Context context, String server, String url, boolean needClose) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("needClose", needClose);
        start(context, intent);
    }

    /**
     * 自定义页面（如单点登录页）：needFragmentHeader 是否显示原生标题栏，needClose 是否带关闭按钮，
     * and_no_screenshot 禁止截屏
     */
    public static void startActivity(Context context, String server, String url, String title, boolean needFragmentHeader,
                                     boolean needClose, boolean and_no_screenshot) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("needFragmentHeader", needFragmentHeader);
        intent.putExtra("needClose", needClose);
        intent.putExtra("and_no_screenshot", and_no_screenshot);
        start(context, intent);
    }

    /**
     * 智能搜索结果页：带会话 id、请求类型和提示标题
     */
    public static void startActivity(Context context, String server, String url, String title, String targetId,
                                     String reqType, String alertTitle, boolean needClose) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("targetId", targetId);
        intent.putExtra("reqType", reqType);
        intent.putExtra("alert_title", alertTitle);
        intent.putExtra("needClose", needClose);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Fragment getFragment() {
        webViewFragment = new WebViewFragment();
        return webViewFragment;
    }

    @Override
    public Bundle getBundle() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? new Bundle(extras) : new Bundle();
    }

    public WebViewFragment getWebViewFragment() {
        return webViewFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 人脸识别由本页面打开，结果交给网页
        if (requestCode == WebViewFragment.REQUEST_FACE && webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 网页发起的人脸识别无法进行（如没有相机权限、人脸 SDK 授权不通过）：如人脸页面一样回复未通过，不结束登录
     */
    @Override
    public void facevertyFailed() {
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(WebViewFragment.REQUEST_FACE, RESULT_OK, new Intent().putExtra("isSuccess", false));
        }
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment != null && webViewFragment.canGoBack()) {
            webViewFragment.goBackOrClose();
        } else {
            super.onBackPressed();
        }
    }
}
