package com.zaltero.gsdk;

/**
 * Error raised by the PDF SDK wrappers. It carries the error code that a native call returned, or
 * the code that a wrapper chose for a check made before the native call (-9 for a bad argument,
 * 9999 for a missing or released handle).
 *
 * It is unchecked: many wrappers throw it without declaring it.
 */
public class PDFException extends RuntimeException {

    /** A bad argument, found before the native call. */
    public static final int ERRCODE_PARAM = -9;
    /** The library has no valid licence: it was not unlocked, so the call was refused. */
    public static final int ERRCODE_INVALIDLICENSE = -10;
    /** An object that is detached or invalid. */
    public static final int ERRCODE_INVALIDOBJECT = -11;
    /** Nothing found: several wrappers read this one as an empty result, not as an error. */
    public static final int ERRCODE_NOTFOUND = -14;
    /** A value that is in range but not supported. */
    public static final int ERRCODE_UNSUPPORTED = -16;
    /** A null object or a handle that is missing or already released. */
    public static final int ERRCODE_HANDLER = 9999;

    private final int lastError;

    public PDFException(int errorCode) {
        super(describe(errorCode));
        this.lastError = errorCode;
    }

    /**
     * @return the error code that this exception was built with.
     */
    public int getLastError() {
        return lastError;
    }

    private static String describe(int errorCode) {
        String text;
        switch (errorCode) {
            case ERRCODE_PARAM:
                text = "invalid parameter";
                break;
            case ERRCODE_INVALIDLICENSE:
                text = "invalid license: the library is not unlocked";
                break;
            case ERRCODE_INVALIDOBJECT:
                text = "invalid object";
                break;
            case ERRCODE_NOTFOUND:
                text = "not found";
                break;
            case ERRCODE_UNSUPPORTED:
                text = "unsupported value";
                break;
            case ERRCODE_HANDLER:
                text = "null object or invalid handle";
                break;
            default:
                text = "error";
                break;
        }
        return "PDF SDK error " + errorCode + ": " + text;
    }
}
