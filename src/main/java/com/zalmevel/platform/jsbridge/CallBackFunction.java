package com.zalmevel.platform.jsbridge;

/*
 * The answer to one JS-bridge call: a handler calls it once with its result (JSON text).
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
