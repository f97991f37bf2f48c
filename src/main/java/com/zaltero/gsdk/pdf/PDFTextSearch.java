package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;

/**
 * PDF text search functions.
 * @see PDFTextPage
 */
public class PDFTextSearch
{
    /**
     * Bit flags combined with OR. The largest valid combination is 7.
     */
    public static final int FLAG_CONSECUTIVE              = 4;
    public static final int FLAG_MATCHCASE                = 1;
    public static final int FLAG_MATCHWHOLEWORD           = 2;
    /**
     * When built from a text page, this stays 0 until startSearch succeeds, so findNext, findPrev,
     * getSelection and release throw 9999 before that.
     */
    private long mTextSearchHandle = 0;
    /**
     * Set only by the public constructor. An object made from a raw handle has this null, so its
     * startSearch throws 9999.
     */
    private PDFTextPage mTextPage = null;

    /**
     * Find next occurrence of the search keyword.
     * @return true means the keyword is found, otherwise notFound.
     * @throws PDFException Unknown error.
     */
    public boolean findNext() throws PDFException {
        // check the handle
        if (mTextSearchHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Integer outIsFound = new Integer(0);
        // One native call serves both directions: true searches forward, false searches backward.
        int ret = Na_findText(mTextSearchHandle, true, outIsFound);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        // The native side reports "found" as an int, and any non-zero value counts as found.
        return outIsFound.intValue() != 0;
    }

    /**
     * Find previous occurrence of the search keyword.
     * @return true means the keyword is found, otherwise notFound.
     * @throws PDFException Unknown error.
     */
    public boolean findPrev() throws PDFException {
        // check the handle
        if (mTextSearchHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Integer outIsFound = new Integer(0);
        int ret = Na_findText(mTextSearchHandle, false, outIsFound);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        return outIsFound.intValue() != 0;
    }

    public long getHandle() {
        return mTextSearchHandle;
    }

    /**
     * Get the selection of matched keyword.
     * @return The selection.
     * @throws PDFException Unknown error.
     */
    public PDFTextSelection getSelection() throws PDFException {
        // check the handle
        if (mTextSearchHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Long outHandle = new Long(0);
        int ret = Na_getSelection(mTextSearchHandle, outHandle);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        // Each call wraps a new native selection, which the caller must release separately.
        return new PDFTextSelection(outHandle);
    }

    /**
     * Release a text search object.
     * @throws PDFException Unknown error.
     */
    public void release() throws PDFException {
        // check the handle
        if (mTextSearchHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        int ret = Na_release(mTextSearchHandle);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        // Cleared only after a successful native release, so a failed release leaves the handle
        // usable.
        mTextSearchHandle = 0;
    }

    /**
     * Start text search from page.
     * @param strKeyword Keyword to search.
     * @param nSearchFlag Search flags. {@link #FLAG_CONSECUTIVE},
     *                    {@link #FLAG_MATCHCASE},
     *                    {@link #FLAG_MATCHWHOLEWORD}
     * @param startCharIndex Start char index for search.
     * @return true if the search was started, false if nothing is found or the start index is invalid.
     * @throws PDFException Unknown error.
     */
    public boolean startSearch(String strKeyword, int nSearchFlag, int startCharIndex) throws PDFException {
        // check the parameter
        if (mTextPage == null) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if (strKeyword == null || strKeyword.trim().length() == 0 || nSearchFlag < 0 || nSearchFlag > 7) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        if (startCharIndex < -1) {
            return false;
        }

        Long outHandleSearch = new Long(0);
        int ret = Na_startSearch(mTextPage.getHandle(), strKeyword, nSearchFlag,
                startCharIndex, outHandleSearch);
        // -14 returns false and leaves any existing search handle unchanged.
        if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
            throw new PDFException(ret);
        } else if (ret == PDFException.ERRCODE_NOTFOUND) {
            return false;
        }

        if (mTextSearchHandle != 0) {
            Na_release(mTextSearchHandle);
        }
        mTextSearchHandle = outHandleSearch;
        return true;
    }

    /**
     * Wraps an existing search handle. mTextPage stays null.
     */
    protected PDFTextSearch(long handle) {
        mTextSearchHandle = handle;
    }

    /**
     * Construct PDF Text Search object from Text Page.
     * @param textPage The text page.
     */
    public PDFTextSearch(PDFTextPage textPage) {
        mTextPage = textPage;
    }

    protected native int Na_findText(long hSearch, boolean isNext, Integer outFound);
    protected native int Na_getSelection(long hSearch, Long outHSelectionHandle);
    protected native int Na_release(long hSearch);
    protected native int Na_startSearch(long hTextPage, String strKeyword, int nSearchFlag,
                                        int startCharIndex, Long outHandleSearch);
}
