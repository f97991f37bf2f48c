// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: the result of preparing the keys.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessKeyPreparationResult extends SoterProcessResultBase {

    public SoterProcessKeyPreparationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
