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
    private final UUID uuid = UUID.randomUUID();
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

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
        points.add(bottomLeft);
        points.add(bottomRight);
        points.add(topLeft);
        points.add(topRight);
        points.add(center);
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
