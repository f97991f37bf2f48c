package com.zalmevel.teams.imlib.module;

/**
 * A failed request: the server's (or the client's) code and text.
 */
public class ErrorMsg {
    private final int errorCode;
    private final String errorMsg;

    public ErrorMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorMsg{" + errorCode + ", " + errorMsg + "}";
    }
}
