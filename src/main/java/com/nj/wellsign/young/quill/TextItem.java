package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A text placed on a page: a box of the given size around a centre (viewer coordinates), that
 * the text is wrapped in with its colour and alignment (0 left, 1 centre, 2 right). A time stamp
 * is a text item too (isTimestamp).
 */
public class TextItem extends PageShape {
    public String text;
    public boolean isTimestamp;
    /** Whether the text's toolbar (edit, delete) shows when it is selected. */
    public boolean showToolBar = true;
    /** Keep the given size when placed, instead of fitting the longer side into 300. */
    public boolean keepSize;
    private int color;
    private int align;
    private Bitmap zoomBitmap;
    private Bitmap rotateBitmap;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public TextItem(PointF center, PointF size, String text, int color, int align, DV_PageView pageView,
                    Context context) {
        this(center, size, text, color, align, pageView, context, false);
    }

    public TextItem(PointF center, PointF size, String text, int color, int align, DV_PageView pageView,
                    Context context, boolean keepSize) {
        super(ToolType.TEXT);
        this.text = text;
        this.color = color;
        this.align = align;
        this.keepSize = keepSize;
        this.pageView = pageView;
        bottomLeft = new ControlPoint(0f, 0f, true);
        bottomRight = new ControlPoint(0f, 0f, true);
        topLeft = new ControlPoint(0f, 0f, true);
        topRight = new ControlPoint(0f, 0f, true);
        this.center = new ControlPoint(0f, 0f, true);
        points.add(bottomLeft);
        points.add(bottomRight);
        points.add(topLeft);
        points.add(topRight);
        points.add(this.center);
        layoutAt(new PointF(center.x, center.y), size.x, size.y);
        loadIcons(context);
        updateBounds();
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The text's colour as the text editor takes it to mark its choice: a value of the editor's
     * colour list.
     */
    public int getColorIndex() {
        return color;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    /** The text box in viewer coordinates, unrotated. */
    public RectF getRect() {
        return getPointsBounds();
    }

    /** The delete and rotate handles drawn at the box's corners while it is selected. */
    public void setControlBitmaps(Bitmap zoom, Bitmap rotate) {
        this.zoomBitmap = zoom;
        this.rotateBitmap = rotate;
    }

    public Bitmap getZoomBitmap() {
        return zoomBitmap;
    }

    public Bitmap getRotateBitmap() {
        return rotateBitmap;
    }

    @Override
    public void draw(Canvas canvas, RectF clipRect) {
        if (text == null || text.length() == 0) {
            return;
        }
        RectF box = getRotatedBounds();
        box.sort();
        int width = Math.max(1, (int) box.width());
        textPaint.setColor(color);
        // The text fills the box's height line by line: a fifth of a 300-high box per line.
        textPaint.setTextSize(Math.max(8f, box.height() / 5f));
        Layout.Alignment alignment = align == 1 ? Layout.Alignment.ALIGN_CENTER
                : align == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        StaticLayout layout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
        canvas.save();
        canvas.rotate(rotation, center.getX(), center.getY());
        canvas.translate(box.left, box.top + Math.max(0f, (box.height() - layout.getHeight()) / 2f));
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Writes the text item: version 1, the centre and size in page coordinates, the rotation,
     * colour, alignment, time stamp flag and the text.
     */
    @Override
    public void write(DataOutputStream stream) throws IOException {
        RectF docBox = computeBounds();
        stream.writeInt(1);
        stream.writeFloat(docBox.centerX());
        stream.writeFloat(docBox.centerY());
        stream.writeFloat(docBox.width());
        stream.writeFloat(docBox.height());
        stream.writeFloat(rotation);
        stream.writeInt(color);
        stream.writeInt(align);
        stream.writeBoolean(isTimestamp);
        stream.writeUTF(text == null ? "" : text);
    }
}
