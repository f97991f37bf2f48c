// Stand-in for the TTC smart-seal bluetooth SDK (com.shjysoft.zgj), which is not served and needs
// the seal device. No seal is ever in reach here: connecting answers "device not found" after the
// timeout is checked, and every order answers "not connected", in the SDK's JSON form
// {"status":"0","errorCode":...,"content":...}.
package com.shjysoft.zgj;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TTCBLEManage {

    public interface InstructionListen {
        void instructionCallBack(String json);

        void bracketCallBack(String json);

        void moveRedRange(String s);

        void bluetoothDisconnect(String s);
    }

    private static TTCBLEManage sInstance;

    private Context mContext;
    private boolean mCreated;
    private InstructionListen mListen;

    public static synchronized TTCBLEManage getInstance() {
        if (sInstance == null) {
            sInstance = new TTCBLEManage();
        }
        return sInstance;
    }

    public TTCBLEManage withContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
        return this;
    }

    public void create() {
        if (mContext == null) {
            throw new IllegalStateException("withContext first");
        }
        mCreated = true;
    }

    public void setInstructionListen(InstructionListen listen) {
        mListen = listen;
    }

    private static String answer(String errorCode, String content) {
        try {
            return new JSONObject().put("status", "0").put("errorCode", errorCode).put("content", content).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private String notConnected() {
        return answer(mCreated ? "1002" : "1001", mCreated ? "设备未连接" : "SDK未初始化");
    }

    public String connectDevice(String deviceNo, String license, long timeout) {
        if (!mCreated) {
            return notConnected();
        }
        return answer("1003", "未找到设备 " + deviceNo);
    }

    public String openLid() {
        return notConnected();
    }

    public String outStretchSeal() {
        return notConnected();
    }

    public String commonStamp() {
        return notConnected();
    }

    public String stampWithTime(int millis) {
        return notConnected();
    }

    public String stampWithshockDetection() {
        return notConnected();
    }

    public String readDevicePower() {
        return notConnected();
    }

    public void onDestroy() {
        mCreated = false;
        mListen = null;
    }
}
