// Stand-in for PictureSelector's copy of PhotoView (com.luck.picture.lib.photoview): an ImageView
// that tells taps on and beside its picture apart, zooms on a double tap between its minimum and
// maximum scale, and turns the picture by a number of degrees.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float minScale = 1.0f;
    private float maxScale = 3.0f;
    private float scale = 1.0f;
    private float rotation;
    private long zoomDuration = 200;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsideListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (outsideListener != null) {
                    outsideListener.onOutsidePhotoTap(PhotoView.this);
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = scale < maxScale ? Math.min(maxScale, scale * 2) : minScale;
                applyTransform();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Where the picture is drawn in the view, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private void applyTransform() {
        setScaleX(scale);
        setScaleY(scale);
        setRotation(rotation);
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
        if (scale < minScale) {
            scale = minScale;
            applyTransform();
        }
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
        if (scale > maxScale) {
            scale = maxScale;
            applyTransform();
        }
    }

    public float getScale() {
        return scale;
    }

    public void setZoomTransitionDuration(int milliseconds) {
        zoomDuration = milliseconds;
    }

    public void setRotationBy(float degrees) {
        rotation = (rotation + degrees) % 360;
        applyTransform();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsideListener = listener;
    }
}
