// Stand-in for iFlytek MSC (com.iflytek.cloud): the engine's start-up callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
