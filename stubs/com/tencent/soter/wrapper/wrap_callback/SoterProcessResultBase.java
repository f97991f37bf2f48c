// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: the common result of a SOTER process: errCode 0 is success.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessResultBase {

    public final int errCode;
    public final String errMsg;

    public SoterProcessResultBase(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    @Override
    public String toString() {
        return "errCode: " + errCode + ", errMsg: " + errMsg;
    }
}
