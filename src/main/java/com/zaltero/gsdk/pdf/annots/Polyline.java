package com.zaltero.gsdk.pdf.annots;

import android.graphics.PointF;

import com.zaltero.gsdk.PDFException;

/** This class represents a polyline annotation. */
public class Polyline extends Markup {
    /** @hide */
    protected Polyline(long handle) {
        super(handle);
    }

    /**
     * Get the fill color of polyline annotation.
     *
     * @return The packed ARGB color. @see {@link com.zaltero.gsdk.utils.CommonUtil#getColorFromLongARGB(long,
     * int[])}
     */
    public long getFillColor() {
        // A zero handle means no native annotation is attached. Every method checks it first and
        // throws 9999 before any native call.
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // The native call writes the color into this object. If -14 comes back, it stays 0 and is
        // returned as the fill color.
        Long color = new Long(0);
        int errCode = Na_getColor(mAnnotHandle, true, color);
        // -14 is not treated as an error here; only other non-zero codes throw.
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return color;
    }

    /**
     * Get array of names specifying the line endings.
     * This applies to polyline and polygon annotations.
     *
     * @return start and end point line ending styles.
     *         return {@code null} if do not contain line ending information.
     *
     * @see #setLineEndingStyle(String, String)
     */
    public String[] getLineEndingStyles() {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // The native call writes the error code into this object, and the comparisons below unbox
        // it.
        Integer errCode = new Integer(0);
        String[] lineEndingStyles = Na_getLineEndingStyles(mAnnotHandle, errCode);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        // Unlike getFillColor, -14 is reported to the caller as null rather than as a default
        // value.
        if (errCode == -14)
            return null;

        return lineEndingStyles;
    }

    /**
     * Get the ([x1 y1 ... xn yn]) array of vertices of polyline annotation.
     *
     * @return the array of vertices.
     *
     * @see #setVertices(PointF[])
     */
    public PointF[] getVertices() {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer errCode = new Integer(0);
        float[] vertices = Na_getVertices(mAnnotHandle, errCode);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        // Vertices come back flat as x,y pairs. For example, [10, 20, 30, 40] becomes the two
        // points (10,20) and (30,40).
        PointF[] points = new PointF[vertices.length / 2];
        for (int i = 0; i < vertices.length; i += 2) {
            PointF point = new PointF(vertices[i], vertices[i + 1]);    // point along x-axis and point along y-axis.
            points[i / 2] = point;
        }
        return points;
    }

    /**
     * Reset annotation appearance according to the current annotation property.
     * <p>
     * Normally, this method is called after the modification of some annotation
     * properties have been done.
     */
    public void resetAppearance() {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        int errCode = Na_resetAppearance(mAnnotHandle);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /**
     * Set the fill color of polyline annotation.
     *
     * @param fillColor		the packed ARGB color of polyline annotation.
     *
     * @see #getFillColor()
     * @see com.zaltero.gsdk.utils.CommonUtil#getLongFromColorARGB(int[])
     */
    public void setFillColor(long fillColor) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // The packed color must be a non-negative long. An int such as 0xFFFF0000 sign-extends to
        // a negative long and is rejected, while 0xFFFF0000L passes.
        if (0 > fillColor)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

        int errCode = Na_setColor(mAnnotHandle, true, fillColor);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /**
     * Set array of names specifying the line endings.
     * This applies to polyline and polygon annotations.
     * @hide
     * @param lineStartingStyle	denote the style of line starting point.
     * @param lineEndingStyle	denote the style of line ending point.
     *
     * @see {@link #getLineEndingStyles()}
     */
    public void setLineEndingStyle(String lineStartingStyle, String lineEndingStyle) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // Whitespace-only names are rejected, but the strings are passed on untrimmed.
        if (lineStartingStyle == null || lineStartingStyle.trim().length() == 0
                || lineEndingStyle == null || lineEndingStyle.trim().length() == 0) {
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));
        }

        int errCode = Na_setLineEndingStyles(mAnnotHandle, lineStartingStyle, lineEndingStyle);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /**
     * Set the [x1 y1 ... xn yn] array of vertices.
     *
     * @param points	the array of vertices.
     *
     * @see #getVertices()
     */
    public void setVertices(PointF[] points) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        if (points == null || points.length <= 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

        // Each point takes two slots, x at even indices and y at odd ones. For example,
        // (1,2),(3,4) becomes [1, 2, 3, 4].
        float[] vertices = new float[points.length * 2];
        for (int i = 0; i < vertices.length; i++) {
            if (i % 2 == 0)    // point along x-axis
                vertices[i] = points[i / 2].x;
            else    // point along y-axis
                vertices[i] = points[i / 2].y;
        }
        int errCode = Na_setVertices(mAnnotHandle, vertices);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as RuntimeException at each call site, so a
        // checked PDFException leaves without a throws clause. This never returns; the return type
        // only lets callers write "throw" so the compiler sees the path end.
        throw (T) thrown;
    }
}
