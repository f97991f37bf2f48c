package com.zalmevel.platform.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.ValueCallback;
import com.zalmevel.platform.widget.WaterMarkTbsWebView;

/**
 * 带 JS 桥的腾讯 X5 WebView（可加水印）
 */
public class BridgeTbsWebView extends WaterMarkTbsWebView {

    private BridgeCore core;

    public BridgeTbsWebView(Context context) {
        super(context);
        init();
    }

    public BridgeTbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        core = new BridgeCore(new BridgeCore.Evaluator() {
            @Override
            public void evaluate(String script, final CallBackFunction resultCallback) {
                evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (resultCallback != null) {
                            resultCallback.onCallBack(value);
                        }
                    }
                });
            }
        });
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void invoke(String name, String data, String callbackId) {
                core.invoke(name, data, callbackId);
            }
        }, BridgeCore.INTERFACE_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        core.registerHandler(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        core.setDefaultHandler(handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        core.callHandler(handlerName, data, callBack);
    }

    public void dispatch(String name, String data, String callbackId) {
        core.dispatch(name, data, callbackId);
    }
}
