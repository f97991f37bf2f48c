package com.zalmevel.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalmevel.platform.jsbridge.BridgeTbsWebView;
import com.zalmevel.platform.util.StringUtil;

import java.util.Map;

/**
 * 腾讯 X5 内核的网页页签（主页里的门户、应用页）：加载 url（可附加请求头），页面内跳转留在本页
 */
public class TbsWebViewFragment extends BaseViewPagerFragment {

    /** 外部应用加载本地页面时的服务器地址 */
    public static String ipFromLocalApp = "";

    public BridgeTbsWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout root = new FrameLayout(getActivity());
        webView = new BridgeTbsWebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view = root;
        String url = args.getString("url", "");
        String offlineAppData = args.getString("offlineAppData", "");
        if (WebHeaders.OFFLINE_APP_URL.equals(url) || (StringUtil.isEmpty(url) && StringUtil.isNotEmpty(offlineAppData))) {
            ipFromLocalApp = args.getString("server", "");
            url = WebHeaders.offlineAppUrl(offlineAppData);
        }
        if (StringUtil.isNotEmpty(url)) {
            Map<String, String> headers = WebHeaders.parse(args.getString("toheaders"));
            if (headers.isEmpty()) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, headers);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
