// Stand-in for iFlytek MSC (com.iflytek.cloud): an error of the speech service, with its code.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** No speech engine or cloud service is reachable in this build. */
    public static final int ERROR_NO_SERVICE = 21002;

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + ".(错误码:" + errorCode + ")" : description;
    }
}
