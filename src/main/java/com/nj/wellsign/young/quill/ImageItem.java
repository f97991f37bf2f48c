package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A picture placed on a page (a photo, a seal or a signature): a box around a centre that the
 * bitmap is drawn into, turned by the shape's rotation.
 */
public class ImageItem extends PageShape {
    /** A signature's data file (its stroke data, beside the PNG), or null for a photo or seal. */
    public String signDataPath;
    private final UUID uuid = UUID.randomUUID();
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The pivot and the handle corner that the note screens turn the picture by (the annotate
     * screen calls them startPoint and endPoint).
     */
    public ControlPoint centerPoint, cornerPoint, startPoint, endPoint;
    /** The signing area that the picture was placed into, or null. */
    private PickArea pickArea;
    /** The picture is a signature (else a photo or seal). */
    public boolean signFlag;
    /** The saved signature shown (its files are named by it in SignState.signatureId), or null. */
    private String signId;

    /**
     * A picture on a page of the note screens, first at the page point (x, y) with no size, until
     * it is laid out.
     */
    public ImageItem(Transformation transform, float x, float y) {
        super(ToolType.IMAGE);
        initTransform(transform);
        bottomLeft = new ControlPoint(transform, x, y);
        bottomRight = new ControlPoint(transform, x, y);
        topLeft = new ControlPoint(transform, x, y);
        topRight = new ControlPoint(transform, x, y);
        center = new ControlPoint(transform, x, y);
        addPoints();
    }

    /**
     * bitmap placed with its centre at center (viewer coordinates) on pageView, its longer side
     * fitted into 300 pixels.
     */
    public ImageItem(PointF center, Bitmap bitmap, DV_PageView pageView, Context context) {
        super(ToolType.IMAGE);
        this.bitmap = bitmap;
        this.pageView = pageView;
        bottomLeft = new ControlPoint(0f, 0f, true);
        bottomRight = new ControlPoint(0f, 0f, true);
        topLeft = new ControlPoint(0f, 0f, true);
        topRight = new ControlPoint(0f, 0f, true);
        this.center = new ControlPoint(0f, 0f, true);
        addPoints();
        layoutAt(new PointF(center.x, center.y), bitmap.getWidth(), bitmap.getHeight());
        loadIcons(context);
        updateBounds();
    }

    private void addPoints() {
        centerPoint = center;
        cornerPoint = bottomRight;
        startPoint = centerPoint;
        endPoint = cornerPoint;
        points.add(bottomLeft);
        points.add(bottomRight);
        points.add(topLeft);
        points.add(topRight);
        points.add(center);
    }

    public void setPickArea(PickArea pickArea) {
        this.pickArea = pickArea;
    }

    public void setSignature(boolean signature) {
        this.signFlag = signature;
    }

    /** As setSignature: the annotate screen marks a placeholder for a signature by it. */
    public void setSelected(boolean signature) {
        setSignature(signature);
    }

    public boolean isSignature() {
        return signFlag;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    /**
     * Shows bitmap in this item, around its centre, fitted into maxWidth x maxHeight pixels;
     * keepAspect false makes it fill that box.
     */
    void place(Bitmap bitmap, boolean keepAspect, float maxWidth, float maxHeight) {
        this.bitmap = bitmap;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float fit = Math.min(maxWidth / width, maxHeight / height);
        float halfWidth = keepAspect ? width * fit / 2 : maxWidth / 2;
        float halfHeight = keepAspect ? height * fit / 2 : maxHeight / 2;
        float cx = center.pointX;
        float cy = center.pointY;
        topLeft.moveTo(new PointF(cx - halfWidth, cy - halfHeight), false);
        topRight.moveTo(new PointF(cx + halfWidth, cy - halfHeight), false);
        bottomLeft.moveTo(new PointF(cx - halfWidth, cy + halfHeight), false);
        bottomRight.moveTo(new PointF(cx + halfWidth, cy + halfHeight), false);
    }

    /** The picture's outline in view coordinates. */
    public RectF getRect() {
        RectF rect = new RectF(topLeft.pointX, topLeft.pointY, topLeft.pointX, topLeft.pointY);
        rect.union(topRight.pointX, topRight.pointY);
        rect.union(bottomLeft.pointX, bottomLeft.pointY);
        rect.union(bottomRight.pointX, bottomRight.pointY);
        return rect;
    }

    /** The picture's centre in view coordinates, as {x, y}. */
    public float[] getCenter() {
        return new float[]{center.pointX, center.pointY};
    }

    /**
     * Turns the picture about its centre so that its handle corner (cornerPoint) comes to lie
     * in the direction of (x, y) from the centre.
     */
    public void rotateTo(float x, float y) {
        PointF pivot = new PointF(center.pointX, center.pointY);
        float angle = (float) Math.toDegrees(Math.atan2(y - pivot.y, x - pivot.x)
                - Math.atan2(cornerPoint.pointY - pivot.y, cornerPoint.pointX - pivot.x));
        for (ControlPoint point : new ControlPoint[]{topLeft, topRight, bottomLeft, bottomRight}) {
            point.moveTo(rotatePoint(new PointF(point.pointX, point.pointY), pivot, angle), false);
        }
        rotation += angle;
    }

    /** As getCenter: the picture's centre on screen, as {x, y}. */
    public float[] getScreenPoint() {
        return getCenter();
    }

    public ControlPoint getCenterPoint() {
        return center;
    }

    /** The angle the picture is turned by, in degrees. */
    public float getRotation() {
        return rotation;
    }

    /** The picture's height in view pixels, before it was turned. */
    public float getHeight() {
        return (float) Math.hypot(bottomLeft.pointX - topLeft.pointX, bottomLeft.pointY - topLeft.pointY);
    }

    /** As rotateTo: turns the picture so that its handle corner points to (x, y). */
    public void setRotationPoint(float x, float y) {
        rotateTo(x, y);
    }

    public UUID getUuid() {
        return uuid;
    }

    @Override
    public void draw(Canvas canvas, RectF clipRect) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        RectF box = getRotatedBounds();
        box.sort();
        canvas.save();
        canvas.rotate(rotation, center.getX(), center.getY());
        canvas.drawBitmap(bitmap, null, box, paint);
        canvas.restore();
    }

    /**
     * Writes the picture's place: version 1, its id, the centre and size in page coordinates and
     * the rotation. The bitmap itself is saved with the document.
     */
    @Override
    public void write(DataOutputStream stream) throws IOException {
        RectF docBox = computeBounds();
        stream.writeInt(1);
        stream.writeUTF(uuid.toString());
        stream.writeFloat(docBox.centerX());
        stream.writeFloat(docBox.centerY());
        stream.writeFloat(docBox.width());
        stream.writeFloat(docBox.height());
        stream.writeFloat(rotation);
    }
}
