/*
 * Turns a scanned access-address string into a URL and opens it in WebViewActivity with a
 * localized "scan" title, finishing the caller only when it is a ScanResultActivity.
 */
package weaver.fw.com.scanning.dealscan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmevel.platform.WebViewActivity;

import weaver.fw.com.scanning.IScanDeal;
import weaver.fw.com.scanning.ScanResultActivity;
import weaver.fw.com.util.LanguageUtil;

/**
 * 接入地址
 */

public class AccessAddressDeal implements IScanDeal {
    @Override
    public void deal(Activity activity, String contents, String mBaseUrl, String content, int codeType) {
        // A scan-login path is appended to the full base URL. A plugin path is appended to the
        // base URL with "/client.do" removed, so base "X/client.do" plus "/mobile/plugin/p" gives
        // "X/mobile/plugin/p". A non-empty content replaces the URL in both branches except the
        // scan-login one.
        if(contents.contains("/passport/scanlogin/doscan")) {
            enterWebView(activity, mBaseUrl + contents, mBaseUrl);
        } else if(contents.startsWith("/mobile/plugin/")) {
            contents = mBaseUrl.replace("/client.do", "") + contents;
            if(!TextUtils.isEmpty(content)){
                contents = content;
            }
            enterWebView(activity, contents, mBaseUrl);
        } else {
            if(!TextUtils.isEmpty(content)){
                contents = content;
            }
            enterWebView(activity, contents, mBaseUrl);
        }
    }

    private void enterWebView(Activity activity, String url, String baseUrl){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", LanguageUtil.getText(activity, "scan"));
        intent.putExtra("needClose", true);
        activity.startActivity(intent);
        if(activity instanceof ScanResultActivity){
            activity.finish();
        }
    }
}
