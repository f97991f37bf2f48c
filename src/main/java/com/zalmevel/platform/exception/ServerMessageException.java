package com.zalmevel.platform.exception;

/*
 * An error that the company server reported (errmsg of a reply), shown to the user as it is.
 */
public class ServerMessageException extends Exception {

    private int errorCode;

    public ServerMessageException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
