package com.zalmevel.platform.jsbridge;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JS 桥的公共部分（系统 WebView 与 X5 WebView 共用）。
 * 页面调用原生：window.WeaverJSBridge.invoke(name, data, callbackId)，原生用
 * window.WeaverJSBridgeCallback(callbackId, result) 回复；
 * 原生调用页面：window.WeaverJSBridgeHandle(name, data) 的返回值交给 CallBackFunction。
 */
class BridgeCore {

    static final String INTERFACE_NAME = "WeaverJSBridge";

    interface Evaluator {
        void evaluate(String script, CallBackFunction resultCallback);
    }

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;
    private final Evaluator evaluator;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    BridgeCore(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    void registerHandler(String name, BridgeHandler handler) {
        if (name != null) {
            handlers.put(name, handler);
        }
    }

    void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    BridgeHandler getHandler(String name) {
        BridgeHandler handler = handlers.get(name);
        return handler != null ? handler : defaultHandler;
    }

    /**
     * 页面调用原生（在主线程执行处理器）；没有对应处理器时回复 errCode -1
     */
    void invoke(final String name, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(name, data, callbackId);
            }
        });
    }

    void dispatch(String name, String data, final String callbackId) {
        CallBackFunction reply = new CallBackFunction() {
            @Override
            public void onCallBack(String result) {
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                evaluator.evaluate("window.WeaverJSBridgeCallback && window.WeaverJSBridgeCallback("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(result == null ? "" : result) + ")", null);
            }
        };
        BridgeHandler handler = getHandler(name);
        if (handler == null) {
            try {
                JSONObject error = new JSONObject();
                error.put("errCode", -1);
                error.put("errMsg", name + ":not supported");
                reply.onCallBack(error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        handler.handler(data, reply);
    }

    void callHandler(String name, String data, CallBackFunction function) {
        evaluator.evaluate("window.WeaverJSBridgeHandle && window.WeaverJSBridgeHandle("
                + JSONObject.quote(name == null ? "" : name) + "," + JSONObject.quote(data == null ? "" : data) + ")", function);
    }
}
