package com.nj.wellsign.young.wellsignsdk.entrance;

/**
 * Told when the vertical signing screen has written the signed document (after "save").
 */
public interface SignVerticalCallBack {
    /**
     * @param success        whether the signed document was written.
     * @param currentPageNum the page shown when it was saved.
     */
    void signOut(boolean success, int currentPageNum);
}
