package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;

/**
 * Test screen: opens EXTRA_URL, or the teams server, in a WebView.
 */
public class WebViewActivity extends ToolbarActivity {
    public static final String EXTRA_URL = "EXTRA_URL";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("测试WebView");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.fragment_layout)).addView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(TextUtils.isEmpty(url) ? RetrofitHelper.getHost() : url);
    }
}
