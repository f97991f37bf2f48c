package com.nj.wellsign.young.wellsignsdk.entrance;

/**
 * Told whether a document opened in the vertical signing screen.
 */
public interface OpenFileCallBack {
    /**
     * @param success   whether the document opened.
     * @param errorCode 0 on success, else the PDF library's error code.
     */
    void result(boolean success, int errorCode);
}
