package com.zaltero.gsdk.pdf;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.FileHandler;

/**
 * Wraps a native text-page handle. Every instance method first checks the handle and throws
 * PDFException(9999) once it is 0. That covers both a released page and one built around a zero
 * handle.
 */
public class PDFTextPage
{
    public static final int CHARSTATE_GENERATED        = 2;
    public static final int CHARSTATE_NONUNICODE       = 3;
    public static final int CHARSTATE_NORMAL           = 1;
    public static final int TEXTDIRECTION_DOWN         = 2;
    public static final int TEXTDIRECTION_LEFT         = -1;
    public static final int TEXTDIRECTION_RIGHT        = 1;
    public static final int TEXTDIRECTION_UP           = -2;
    public static final int TEXT_PARSEOPTION_OUTPUTHYPHEN  = 2;
    public static final int TEXT_PARSEOPTION_STREAMORDER   = 1;
    /**
     * 0 means no native object. Only release() resets it to 0, and only after the native release
     * succeeds.
     */
    private long mTextPageHandle = 0;
    
    /**
     * Get the number of characters.
     * @return Number of characters.
     * @throws PDFException Unknown error.
     */
    public int countChars() throws PDFException {
        // check the handle
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // A fresh box is used instead of Integer.valueOf because the count is read back from this
        // very object after the native call. Writing into a cached, shared instance would change
        // it for every other user of that value. If the call succeeds without writing, -1 comes
        // back.
        Integer outCount = new Integer(-1);
        int ret = Na_countChars(mTextPageHandle, outCount);
        if (ret == 0) {
            return outCount.intValue();
        }

        throw new PDFException(ret);
    }

    /**
     * Export the text of the text page to a file.
     * @param fileHandle the handle of output file to data.
     * @throws PDFException Unknown error.
     * @see #create(com.zaltero.gsdk.pdf.PDFPage)
     */
    public void exportToFile(FileHandler fileHandle) throws PDFException {
        // check the parameters
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // The handle is checked as well as the reference, so a FileHandler whose native handle is
        // 0 is rejected before the native call.
        if (fileHandle == null || fileHandle.getHandle() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        int ret = Na_exportToFile(mTextPageHandle, fileHandle.getHandle());
        if (ret != 0) {
            throw new PDFException(ret);
        }
    }

    /**
     * Extract the links from text page.
     * @return The Links which extracted from the text page, null if none is found.
     * @throws PDFException Unknown error.
     */
    public PDFTextLink extractLinks() throws PDFException {
        // check the handle
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Long handle = new Long(0);
        int ret = Na_extractLinks(mTextPageHandle, handle);
        if (ret == 0) {
            return new PDFTextLink(handle);
        }
        else if (ret == PDFException.ERRCODE_NOTFOUND) {
            return null;
        }

        throw new PDFException(ret);
    }

    /**
     * Get the index of character at or nearby point(x,y).
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param tolerance The tolerance of x,y position on page coordinate.
     * @return The character(If any, contains generated character) index at or nearby point (x,y),
     *         -1 means no character.
     * @throws PDFException Unknown error.
     */
    public int getCharIndexAtPos(float x, float y, float tolerance) throws PDFException {
        // check the parameter
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // Only a negative tolerance is rejected. Zero is passed through.
        if (tolerance < 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Integer outCharIndex = new Integer(-1);
        int ret = Na_getCharIndexAtPos(mTextPageHandle, x, y, tolerance, outCharIndex);
        // On -14 the preset -1 is returned, unless the native side wrote an index. This matches
        // the documented "no character" value.
        if (ret == 0 || ret == PDFException.ERRCODE_NOTFOUND) {
            return outCharIndex.intValue();
        }

        throw new PDFException(ret);
    }

    /**
     * Get the information of char by index.
     * @param charIndex Char index.
     * @return The information of char, null if not found.
     * @throws PDFException Unknown error.
     */
    public CharInfo getCharInfo(int charIndex) throws PDFException {
        // check the parameter
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // A negative index is answered with null without calling native code. An index past the
        // end is left for the native side to report.
        if (charIndex < 0) {
            return null;
        }

        CharInfo info = new CharInfo();
        int ret = Na_getCharInfo(mTextPageHandle, charIndex, info);
        if (ret == 0) {
            // The Font wrapper is built only after a successful fill. If the native font handle is
            // 0, info.font stays null.
            info.createFont(info.fontHandle);

            return info;
        } else if (ret == PDFException.ERRCODE_NOTFOUND) {
            return null;
        }

        throw new PDFException(ret);
    }

    /**
     * Gets the usc2 unicodes of specified range text page chars.
     * character index range is [StartCharIndex , EndCharIndex] closed interval.
     * @param startCharIndex The start index of PDF char from 0, included
     *                            .
     *                            When the startCharIndex>0 and endCharIndex=-1,
     *                            it will extract to the end of text page from  startCharIndex.
     *                            When the startCharIndex=0 and endCharIndex=-1,
     *                            it will extract all the chars from the text page.
     * @param endCharIndex The end index of PDF char from 0, included.
     *                          When the startCharIndex>0 and endCharIndex>0,
     *                          it will extract the chars from startCharIndex to endCharIndex.
     *                          When the startCharIndex=0 and endCharIndex=-1,
     *                          it will extract all the chars from the text page.
     * @return Unicodes of text page. If the range is invalid, return null.
     * @throws PDFException Unknown error.
     * @see #create(com.zaltero.gsdk.pdf.PDFPage)
     */
    public String getChars(int startCharIndex, int endCharIndex) throws PDFException {
        // check the parameters
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // -1 is the only negative end index allowed: it means "to the end of the page". For
        // example, (0, -1) returns all chars, (5, -1) returns from char 5 on, and (-1, 3) or (0,
        // -2) return null without a native call.
        if (startCharIndex < 0 || endCharIndex < -1) {
            return null;
        }

        Integer ret = new Integer(0);
        String strUnicodes = Na_getChars(mTextPageHandle, startCharIndex, endCharIndex, ret);
        // The string is the return value, so the status comes back through the Integer. On -14 the
        // native result, possibly null, is returned as is.
        if (ret.intValue() != 0 && ret.intValue() != -14) {
            throw new PDFException(ret);
        }

        return strUnicodes;
    }

    public long getHandle() {
        return mTextPageHandle;
    }

    /**
     * Get the next char whose index next current charIndex by direction.
     * @param startCharIndex Current char index.
     * @param direction Direction.
     * @return The next char index, it will be -3 when no next char.
     * @throws PDFException Unknown error.
     */
    public int getNextCharIndexByDirection(int startCharIndex, int direction)
            throws PDFException {
        // check the parameter
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // Only the TEXTDIRECTION constants pass: -2, -1, 1 and 2. Zero and any value outside the
        // range are rejected.
        if (direction == 0 || direction < -2 || direction > 2) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // A negative start gives -3, the same value the method documents for "no next char".
        if (startCharIndex < 0) {
            return -3;
        }

        // The -3 preset is what a -14 result returns when nothing was written.
        Integer outCharIndex = new Integer(-3);
        int ret = Na_getNextCharIndexByDirection(mTextPageHandle, startCharIndex, direction,
                outCharIndex);
        if (ret == 0 || ret == PDFException.ERRCODE_NOTFOUND) {
            return outCharIndex.intValue();
        }

        throw new PDFException(ret);
    }

    /**
     * Release the text page object.
     * @throws PDFException Unknown error.
     */
    public void release()  throws PDFException {
        // check the handle
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // The handle is cleared only on success. A failed release keeps it, so release can be
        // called again, while a second call after success throws 9999.
        int ret = Na_release(mTextPageHandle);
        if (ret == 0) {
            mTextPageHandle = 0;
            return;
        }

        throw new PDFException(ret);
    }

    /**
     * Get selection by range.
     * @param startCharIndex The start index of PDF char from 0, included.
     *                            . <p>
     *                            When the startCharIndex=0 and endCharIndex=-1,
     *                            it will select all the chars from the text page.
     *                            </p>
     * @param endCharIndex The end index of PDF char from 0, included.
     *                          <p >
     *                          When the startCharIndex=0 and endCharIndex=-1,
     *                          it will select all the chars from the text page.
     *                          </p>
     * @return Text selection, null means zero selection.
     * @throws PDFException Unknown error.
     */
    public PDFTextSelection selectByRange(int startCharIndex, int endCharIndex) throws PDFException {
        // check the parameter
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // The same range rules as getChars apply: -1 as the end index means "to the end of the
        // page", and any other negative value gives null.
        if (startCharIndex < 0 || endCharIndex < -1) {
            return null;
        }

        Long handle = new Long(0);
        int ret = Na_selectByRange(mTextPageHandle, startCharIndex, endCharIndex, handle);
        // Here -14 means an empty selection and maps to null. Any other non-zero status throws.
        if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
            throw new PDFException(ret);
        } else if (ret == PDFException.ERRCODE_NOTFOUND) {
            return null;
        }

        return new PDFTextSelection(handle);
    }

    /**
     * Get selection by rect.
     * @param rectOnPage The select range, in page coordinate.
     * @return PDF Text selection, it is not null for success.
     * @throws PDFException Unknown error.
     */
    public PDFTextSelection selectByRectangle(RectF rectOnPage) throws PDFException {
        // check the parameter
        if (mTextPageHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if (rectOnPage == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Long handle = new Long(0);
        int ret = Na_selectByRectangle(mTextPageHandle, rectOnPage, handle);
        // Unlike selectByRange, -14 is not special-cased here, so an empty rectangle result
        // surfaces as an exception.
        if (ret != 0) {
            throw new PDFException(ret);
        }

        return new PDFTextSelection(handle);
    }

    /**
     * Start text search from page.
     * @param strKeyword Keyword to search.
     * @param iSearchFlag Search flags. {@link PDFTextSearch#FLAG_CONSECUTIVE}.
     *                       {@link PDFTextSearch#FLAG_MATCHCASE}.
     *                       {@link PDFTextSearch#FLAG_MATCHWHOLEWORD}
     * @param startCharIndex Start char index for search.
     * @return PDF Text Search, null if nothing is found or the start index is invalid.
     * @throws PDFException Unknown error.
     */
    public PDFTextSearch startSearch(String strKeyword, int iSearchFlag, int startCharIndex)
            throws PDFException {
        // check the parameter
        if (0L == mTextPageHandle) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // 7 is FLAG_MATCHCASE | FLAG_MATCHWHOLEWORD | FLAG_CONSECUTIVE (1 | 2 | 4), so any
        // combination of the three flags passes. A keyword made only of whitespace is rejected.
        if (strKeyword == null || strKeyword.trim().length() == 0 || iSearchFlag < 0 || iSearchFlag > 7) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // -1 is passed through to the native search. Only values below -1 return null.
        if (startCharIndex < -1) {
            return null;
        }

        Long outHandleSearch = new Long(0);
        int ret = Na_startSearch(mTextPageHandle, strKeyword, iSearchFlag, startCharIndex,
                outHandleSearch);
        if (ret == 0) {
            return new PDFTextSearch(outHandleSearch);
        } else if (ret == PDFException.ERRCODE_NOTFOUND) {
            return null;
        }

        throw new PDFException(ret);
    }

    /**
     * The constructor.
     * @param handle Text page handle.
     */
    protected PDFTextPage(long handle)  {
        mTextPageHandle = handle;
    }

    /**
     * Create text page object from specified page.
     * @param page PDF page.
     * @return PDF Text page object.
     * @throws PDFException Unknown error.
     * @see #release()
     */
    public static PDFTextPage create(PDFPage page) throws PDFException {
        // check the parameter
        if (page == null || page.getHandle() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Long handle = new Long(0);
        int ret = Na_create(page.getHandle(), handle);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        return new PDFTextPage(handle);
    }

    /**
     * Create text page object from specified page with parse options.
     * @param page  the PDF page.
     * @param parseOptions the text parse options for creating text page.
     *                    {@link #TEXT_PARSEOPTION_OUTPUTHYPHEN}, {@link #TEXT_PARSEOPTION_STREAMORDER}, 0.
     * @return an instance of PDFTextPage Object.
     * @throws PDFException Unknown error.
     */
    public static PDFTextPage create(PDFPage page, int parseOptions) throws PDFException {
        // check the parameter
        if (page == null || 0L == page.getHandle()) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // 3 is TEXT_PARSEOPTION_STREAMORDER | TEXT_PARSEOPTION_OUTPUTHYPHEN (1 | 2). Values 0 to 3
        // cover every combination.
        if (parseOptions < 0 || parseOptions > 3) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Long handle = new Long(0);
        int ret = Na_create(page.getHandle(), parseOptions, handle);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        return new PDFTextPage(handle);
    }

    protected native int Na_countChars(long hTextPage, Integer outCount);
    protected native int Na_exportToFile(long hTextPage, long hFileHandle);
    protected native int Na_extractLinks(long hTextPage, Long outHLinkHandle);
    protected native int Na_getCharIndexAtPos(long hTextPage, float x, float y, float fTolerance, Integer pCharIndex);
    protected native int Na_getCharInfo(long hTextPage, int charIndex, CharInfo charInfo);
    protected native String Na_getChars(long hTextPage, int startCharIndex, int endCharIndex, Integer ret);
    protected native int Na_getNextCharIndexByDirection(long hTextPage, int startCharIndex, int nDirection,
                                                        Integer nextCharIndex);
    protected native int Na_release(long hTextPage);
    protected native int Na_selectByRange(long hTextPage, int startCharIndex, int endCharIndex, Long outHandleSelection);
    protected native int Na_selectByRectangle(long hTextPage, RectF rectOnPage, Long outHSelectionHandle);
    protected native int Na_startSearch(long hTextPage, String strKeyword, int iSearchFlag, int startCharIndex,
                                        Long outHandleSearch);


    protected static native int Na_create(long hPage, Long outHandle);
    private static native int Na_create(long hPage, int parseOptions, Long outHandle);

    /**
     * Filled field by field by Na_getCharInfo. The font is built afterwards from fontHandle, so
     * font may be null even when the call succeeds.
     */
    public static class CharInfo {
        public Font		font = null;
        public int		state = 0;
        public float	fontSize = 0;
        public float	originX = 0;
        public float	originY = 0;
        public RectF	bbox = new RectF();
        public Matrix	matrix = new Matrix();
        /**
         * Holds the raw handle the native fill writes. createFont turns it into the public font
         * field.
         */
        protected long  fontHandle = 0;

        protected void createFont(long fHandle) {
            // A zero handle leaves font at its previous value, null for a new CharInfo.
            if (fHandle == 0) {
                return;
            }

            font = new Font(fHandle);
        }
    };
}
