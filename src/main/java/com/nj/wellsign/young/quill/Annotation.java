package com.nj.wellsign.young.quill;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nj.wellsign.young.wellsignsdk.util.DateUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * An item drawn on a handwriting page: a pen stroke, a shape, a sign area, a text or a picture.
 * It keeps the page transformation it is shown with (offsetX, offsetY and pageScale map page
 * coordinates to the view: x * pageScale + offsetX), its bounds in view coordinates, and an
 * optional time stamp shown under it.
 */
public abstract class Annotation {

    /** The tool that made an item; write() stores its ordinal. */
    public enum ToolType {
        FOUNTAINPEN, ERASER, MOVE, LINE, TEXT, IMAGE, ADDSIGN, SEAL, DATE, SIGNAREA
    }

    /** Time stamp modes that switchTimestampMode steps through; 0 shows none. */
    private static final int TIMESTAMP_MODES = 5;

    public ToolType toolType;
    /** The transformation the item was made with. */
    protected Transformation pageTransform;
    /** The transformation the item is shown with now. */
    protected Transformation transformation;
    public float offsetX;
    public float offsetY;
    public float pageScale = 1f;
    /** Bounds in view coordinates. */
    protected final RectF bounds = new RectF();
    /** Bounds in view coordinates as drawn (with the pen's width), and rounded out. */
    protected final RectF rectF = new RectF();
    protected final Rect rect = new Rect();

    /** The time stamp text item shown under the item, or null. */
    public TextItem timestampItem;
    /** 0 for no time stamp, else the time stamp format (1 to 4). */
    public int timestampMode;
    private Date timestamp;

    protected Annotation() {
        this(ToolType.FOUNTAINPEN);
    }

    protected Annotation(ToolType toolType) {
        this.toolType = toolType;
    }

    /**
     * Sets the transformation the item is made with, and shows it with that one.
     */
    protected void initTransform(Transformation transform) {
        pageTransform = transform;
        setTransformation(transform);
    }

    /**
     * Shows the item with transform: its page-to-view mapping is taken from it.
     */
    public void setTransformation(Transformation transform) {
        transformation = transform;
        if (pageTransform == null) {
            pageTransform = transform;
        }
        offsetX = transform.originX;
        offsetY = transform.originY;
        pageScale = transform.scale;
    }

    public abstract void draw(Canvas canvas, RectF clipRect);

    public abstract void write(DataOutputStream stream) throws IOException;

    public RectF getBounds() {
        return bounds;
    }

    protected void updateBounds() {
        updateViewBounds();
    }

    /** Recomputes the drawn bounds from the view bounds. */
    public void updateViewBounds() {
        rectF.set(bounds);
        rectF.roundOut(rect);
    }

    /** Recomputes the page-coordinate bounds; the view bounds follow from the transformation. */
    public void updateDocBounds() {
        updateViewBounds();
    }

    /** Drops the time stamp attached to the item. */
    protected void release() {
        timestampItem = null;
        timestampMode = 0;
    }

    /**
     * Turns a shape by 90 degrees about its centre.
     *
     * @return false when the item can't turn: it is no shape, or a corner would leave the page.
     */
    public boolean rotate() {
        if (this instanceof PageShape) {
            return ((PageShape) this).rotate90();
        }
        return false;
    }

    /** Steps to the next time stamp format, after the last one back to none. */
    public void switchTimestampMode() {
        timestampMode = (timestampMode + 1) % TIMESTAMP_MODES;
    }

    /** Takes the present time as the item's time stamp. */
    public void updateTimestamp() {
        timestamp = new Date();
    }

    /**
     * The time stamp in the format of timestampMode: 1 Chinese date and time, 2 Chinese date,
     * 3 date and time with slashes, 4 date with slashes.
     */
    public String getTimestampText() {
        Date time = timestamp == null ? new Date() : timestamp;
        switch (timestampMode) {
            case 1:
                return DateUtils.chineseDateTimeFormat.format(time);
            case 2:
                return DateUtils.chineseDateFormat.format(time);
            case 3:
                return DateUtils.slashDateTimeFormat.format(time);
            case 4:
                return DateUtils.slashDateOnlyFormat.format(time);
            default:
                return "";
        }
    }
}
