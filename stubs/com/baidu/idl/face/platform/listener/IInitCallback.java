// Stand-in for Baidu face SDK (com.baidu.idl.face.platform): the licence/initialisation result.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
