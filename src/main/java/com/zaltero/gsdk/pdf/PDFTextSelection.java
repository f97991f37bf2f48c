package com.zaltero.gsdk.pdf;

import android.graphics.RectF;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.layer.Layer;
import com.zaltero.gsdk.pdf.layer.LayerContext;
import com.zaltero.gsdk.pdf.layer.LayerNode;

import java.lang.reflect.Constructor;

/**
 * This class represents Text Selection.
 * You can not new an object of PDFTextSelection directly, You can get an object of PDFTextSelection
 * by calling the functions: PDFTextPage.selectByRange, PDFTextPage.selectByRectangle ,
 * PDFTextSearch.getSelection.
 * <p>
 * After you get an object of PDFTextSelection, you can get the information of the selection
 * by calling its member functions.An Text Selection contains several pieces.
 * e.g.:
 * PDFTextPage tp = ....;
 * int start = 12;
 * int end = 20;
 * PDFTextSelection selection = tp.selectByRange(start, end);
 * int pieceCount = selection.countPieces();
 * for(int i = 0; i < pieceCount; i++)
 * {
 *     RectF pos = selection.getPieceRect(i);
 *     // ... other operations
 *
 * }
 * </p>
 * @see PDFTextPage#selectByRange(int, int) .
 * @see PDFTextPage#selectByRectangle(android.graphics.RectF) .
 * @see PDFTextSearch#getSelection() .
 */
public class PDFTextSelection
{
    /**
     * 0 means released, or created by the no-argument constructor. Every method then throws 9999.
     */
    private long mSelectionHandle = 0;

    /**
     * Count the number of piece. Many case only one piece is contained in a text selection.
     * When the selection begins from the middle of a line and ends also in the middle of a line,
     * there are three piece. The text selection is discrete when piece count > 1.
     * @return The number of piece.
     * @throws PDFException Unknown error.
     */
    public int countPieces() throws PDFException {
        // check the handle
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Integer outPieceCount = new Integer(0);
        int ret = Na_countPieces(mSelectionHandle, outPieceCount);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        return outPieceCount.intValue();
    }

    /**
     * Get bounding box of the text selection.
     * @return The bbox, in page coordinate.
     * @throws PDFException Unknown error.
     */
    public RectF getBBox() throws PDFException {
        // check the handle
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        RectF outBBox = new RectF();
        int ret = Na_getBBox(mSelectionHandle, outBBox);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        return outBBox;
    }

    /**
     * Get the text of selection.
     * @return The string of text selection.
     * @throws PDFException Unknown error.
     */
    public String getChars() throws PDFException {
        // check the handle
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Integer ret = new Integer(0);
        String strUnicodes = Na_getChars(mSelectionHandle, ret);
        // The string is the return value, so the status arrives through the Integer. Unlike
        // PDFTextPage.getChars, -14 is not accepted here.
        if (ret.intValue() != 0) {
            throw new PDFException(ret);
        }

        return strUnicodes;
    }

    /**
     * Get layers from text selection. A layer is corresponding to a char in the text selection.
     * @param pageLayerNode Page layer node.
     * @return PDF layer array.
     * @throws PDFException Unknown error.
     */
    public Layer[] getLayerArray(LayerNode pageLayerNode) throws PDFException {
        // check the parameter
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if (pageLayerNode == null || pageLayerNode.getHandle() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Integer ret = new Integer(-1);
        long[] handle = Na_getLayerArray(mSelectionHandle, pageLayerNode.getHandle(), ret);
        if (ret.intValue() != 0) {
            throw new PDFException(ret);
        }

        // Layers are built one per returned handle, in the same order, so the array length equals
        // the native handle count.
        Layer[] layer = new Layer[handle.length];
        for (int i = 0, n = layer.length; i < n; i++) {
            // Layer's long constructor is not public, so each wrapper is built through reflection.
            layer[i] = create(handle[i]);
        }

        return layer;
    }

    /**
     * Get the char range of the piece.
     * @param pieceIdx The piece index.
     * @param outCharCount Unused.
     * @return The range value of the piece, -1 for a negative piece index.
     * @throws PDFException Unknown error.
     */
    public int getPieceCharRange(int pieceIdx, Integer outCharCount) throws PDFException {
        // check the parameter
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // A negative index returns -1 without a native call.
        if (pieceIdx < 0) {
            return -1;
        }

        Integer outTempCharCount = new Integer(-1);
        Integer outCharStart = new Integer(-1);
        int ret = Na_getPieceCharRange(mSelectionHandle, pieceIdx, outCharStart, outTempCharCount);
        if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
            throw new PDFException(ret);
        }

        // Only the char count is returned. The start index is fetched but discarded, and
        // outCharCount is never written. On -14 the preset -1 comes back.
        return outTempCharCount.intValue();
    }

    /**
     * Get the rectangle of the piece.
     * @param pieceIdx The piece index.
     * @return The rectangle of piece. the rectangle is in page coordinate.
     * @throws PDFException Unknown error.
     */
    public RectF getPieceRect(int pieceIdx) throws PDFException {
        // check the parameter
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if (pieceIdx < 0) {
            return null;
        }

        RectF outRectPos = new RectF();
        int ret = Na_getPieceRect(mSelectionHandle, pieceIdx, outRectPos);
        // -14 means the piece has no rectangle, so the result is null rather than an exception.
        if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
            throw new PDFException(ret);
        } else if (ret == PDFException.ERRCODE_NOTFOUND) {
            return null;
        }

        return outRectPos;
    }

    /**
     * Get the text rotation of the piece.
     * @param pieceIndex The piece index.
     * @return The rotation value.
     * @throws PDFException Unknown error.
     */
    public int getPieceRotation(int pieceIndex) throws PDFException {
        // check the parameter
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if (pieceIndex < 0) {
            return -1;
        }

        Integer rotation = new Integer(-1);
        int ret = Na_getPieceRotation(mSelectionHandle, pieceIndex, rotation);
        if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
            throw new PDFException(ret);
        }

        // On -14 the preset -1 is returned, the same value as for a negative index.
        return rotation.intValue();
    }

    /**
     * Get the visible part of text selection by layer context.
     * @param layerContext Layer Context.
     * @return An new selection only contain visible text part.
     * @throws PDFException Unknown error.
     */
    public PDFTextSelection getVisibleSelection(LayerContext layerContext) throws PDFException {
        // check the parameter
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if (layerContext == null || layerContext.getHandle() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Long outSelectionHandle = new Long(0);
        int ret = Na_getVisibleSelection(mSelectionHandle, layerContext.getHandle(), outSelectionHandle);
        if (ret != 0) {
            throw new PDFException(ret);
        }

        // A separate native selection that the caller must release independently of this one.
        return new PDFTextSelection(outSelectionHandle);
    }

    /**
     * Release the text selection object.
     * @throws PDFException Unknown error.
     */
    public void release() throws PDFException {
        // check the handle
        if (mSelectionHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // The handle is cleared only on success, so a second release after success throws 9999.
        int ret = Na_release(mSelectionHandle);
        if (ret == 0) {
            mSelectionHandle = 0;
            return;
        }

        throw new PDFException(ret);
    }

    protected PDFTextSelection(long handle) {
        mSelectionHandle = handle;
    }

    /**
     * Produces an object with no native handle. Every method on it throws 9999.
     */
    protected PDFTextSelection() {
        mSelectionHandle = 0;
    }

    private Layer create(long handle) {
        Constructor<Layer> ctor = null;
        Layer obj = null;

        try {
            // Long.TYPE selects the constructor taking a primitive long. newInstance boxes handle
            // and the constructor unwraps it.
            ctor = Layer.class.getDeclaredConstructor(Long.TYPE);
            ctor.setAccessible(true);
            obj = ctor.newInstance(handle);
            ctor.setAccessible(false);
        } catch (Exception e) {
            // reflection failures propagate unchanged to the caller
            throw PDFTextSelection.<RuntimeException>rethrow(e);
        }

        return obj;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    protected native int Na_countPieces(long hSelectionHandle, Integer nPieceCount);
    protected native int Na_getBBox(long hSelectionHandle, RectF bbox);
    protected native String Na_getChars(long hSelectionHandle, Integer nResult);
    protected native long[] Na_getLayerArray(long hSelectionHandle, long hPageLayer, Integer nResult);
    protected native int Na_getPieceCharRange(long hSelectionHandle, int nPiece,
                                              Integer pCharStart, Integer pCharCount);
    protected native int Na_getPieceRect(long hSelectionHandle, int nPiece, RectF posOnPage);
    protected native int Na_getPieceRotation(long hSelectionHandle, int nPiece, Integer pBaseLineRotation);
    protected native int Na_getVisibleSelection(long hSelectionHandle,
                                                long hLayerContext, Long outHVisibleSelectionHandle);
    protected native int Na_release(long hSelectionHandle);
}
