package com.zalmevel.platform.jsbridge;

/*
 * A native function that the page can call through the JS bridge.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
