package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

/**
 * Named action wrapper. The base constructor stores the handle, then actionType is set to 8.
 */
public class PDFNamedAction extends PDFAction {
    protected PDFNamedAction(long dataHandle) {
        super(dataHandle);
        this.actionType = 8;
    }

    /**
     * Get name of the action in the PDFNamedAction. </br>
     * 
     * @return if the name of the action in the PDFNamedAction is not empty, return the string.
     * Othwise, return an empty string.</br>
     * 
     * The arguments easy to remember, such as "Print", "Paste" are usually used.
     * The Example string as follows: </br>
     * 
     * <pre>
     * 	                               Adobe SendMail
     * 	                               NextPage
     * 	                               PrevPage
     * 	                               FirstPage
     * 	                               LastPage
     * 	                               GotoPage
     * 	                               GoBack
     * 	                               GoForward
     * 	                               Find
     * 	                               FullScreen
     * 	                               Print
     * 	                               SaveAs
     * 	                               Close
     * 	                               Open
     * 	                               Quit
     * 	                               Paste
     * 	                               SelectAll
     * 	                               Copy
     * 	                               Cut
     * 	                               Undo
     * 	                               Redo
     * 	                               Zoom
     * </pre>
     * 
     * DO NOT compare these string literally. It may have multi aliases.</br>
     * 
     * @exception <Exception With the <code>errorCode</code> as follows: </br>
     * 
     *            <pre>
     * 	                               GSDK_ERROR_NOT_FOUND</br>
     * 
     *            </pre>
     * 
     *            For more error code, please refer to {@link GsdkError}.
     */
    public String getName() {
        try {
            if (0 == dataHandle) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }

            Integer error = new Integer(0);
            // The native getter returns the name and reports its status through the box.
            String ret = Na_getName(dataHandle, error);

            // A nonzero status throws before the name is looked at, even if one came back.
            if (error.intValue() != 0) {
                throw new PDFException(error.intValue());
            }
            // A missing name becomes an empty string, so callers never see null. The value is not
            // normalised, so aliases of one action come back as stored.
            if (null == ret) {
                ret = "";
            }

            return ret;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Set name of the action in the PDFNamedAction. </br>
     * 
     * @param name [in] Name of the action in the PDFNamedAction. Cannot be null.</br>
     * 
     * The arguments easy to remember, such as "Print", "Paste" are usually used.
     * The Example string as follows: </br>
     * 
     * <pre>
     * 	                               Adobe SendMail
     * 	                               NextPage
     * 	                               PrevPage
     * 	                               FirstPage
     * 	                               LastPage
     * 	                               GotoPage
     * 	                               GoBack
     * 	                               GoForward
     * 	                               Find
     * 	                               FullScreen
     * 	                               Print
     * 	                               SaveAs
     * 	                               Close
     * 	                               Open
     * 	                               Quit
     * 	                               Paste
     * 	                               SelectAll
     * 	                               Copy
     * 	                               Cut
     * 	                               Undo
     * 	                               Redo
     * 	                               Zoom
     * </pre>
     * 
     * DO NOT compare these string literally. It may have multi aliases.</br>
     * 
     * @exception <Exception With the <code>errorCode</code> as follows: </br>
     * 
     *            <pre>
     * 	                               GSDK_ERROR_BAD_PARAM</br>
     * 
     *            </pre>
     * 
     *            For more error code, please refer to {@link GsdkError}.
     */ 
    public void setName(String name) {
        try {
            int ret;

            if (0 == dataHandle) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }
            // Only null is rejected. The name is not checked against the listed examples, so any
            // string, including empty, goes to native code.
            if (null == name) {
                throw new PDFException(PDFException.ERRCODE_PARAM);
            }

            ret = Na_setName(dataHandle, name);

            // Rejection of an unknown or malformed name can only arrive as this nonzero status.
            if (ret != 0) {
                throw new PDFException(ret);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    protected native String Na_getName(long nameaction_handle, Integer error);

    protected native int Na_setName(long nameaction_handle, String name);

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the caught Throwable is rethrown unchanged. The declared return
        // value is never produced.
        throw (T) thrown;
    }
}
