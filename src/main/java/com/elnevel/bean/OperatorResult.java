package com.elnevel.bean;

/** Outcome of a uKey step: code "0" is success, any other code comes with its message. */
public class OperatorResult {

    private String errCode;

    private String errMsg;

    public OperatorResult setResult(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        return this;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
