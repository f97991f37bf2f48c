package com.zalmevel.platform.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.zalmevel.platform.widget.WaterMarkWebView;

/**
 * 带 JS 桥的系统 WebView（可加水印）
 */
public class BridgeWebView extends WaterMarkWebView {

    private BridgeCore core;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    /**
     * 原生调用页面注册的函数（结果为 JS 返回值的 JSON 文本）
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        core.callHandler(handlerName, data, callBack);
    }

    /**
     * 直接派发一次页面调用（在主线程）
     */
    public void dispatch(String name, String data, String callbackId) {
        core.dispatch(name, data, callbackId);
    }
}
