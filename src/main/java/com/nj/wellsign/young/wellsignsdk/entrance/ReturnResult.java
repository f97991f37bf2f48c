package com.nj.wellsign.young.wellsignsdk.entrance;

/**
 * The result of a signing SDK call: a code (0 for success at initialisation; the write screens
 * use 1 written, 0 or 2 nothing written, below 0 failures) and its message.
 */
public class ReturnResult {
    private final int returnCode;
    private final String returnMsg;

    public ReturnResult(int returnCode, String returnMsg) {
        this.returnCode = returnCode;
        this.returnMsg = returnMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        return returnCode + ": " + returnMsg;
    }
}
