// Stand-in for PictureSelector's copy of subsampling-scale-image-view (com.luck.picture.lib.widget.longimage):
// shows a large or long image, decoded with a sample size that fits the view (android.graphics),
// scaled by its minimum scale type, zoomed by a double tap, turned by its EXIF orientation, and
// tells its listener when the image is ready or could not be read.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class SubsamplingScaleImageView extends View {
    public static final int ORIENTATION_USE_EXIF = -1;
    public static final int ORIENTATION_0 = 0;
    public static final int ZOOM_FOCUS_FIXED = 1;
    public static final int ZOOM_FOCUS_CENTER = 2;
    public static final int ZOOM_FOCUS_CENTER_IMMEDIATE = 3;
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int SCALE_TYPE_CUSTOM = 3;

    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onPreviewReleased();
    }

    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private int doubleTapZoomStyle = ZOOM_FOCUS_FIXED;
    private int doubleTapZoomDuration = 500;
    private int orientation = ORIENTATION_0;
    private float minScale = -1;
    private float maxScale = 2F;
    private float doubleTapZoomScale = 1F;
    private float scale;
    private boolean zoomed;
    private ImageSource source;
    private Bitmap bitmap;
    private int exifRotation;
    private OnImageEventListener listener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector detector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomed = !zoomed;
                invalidate();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        invalidate();
    }

    public void setDoubleTapZoomStyle(int style) {
        doubleTapZoomStyle = style;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        doubleTapZoomDuration = durationMs;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        invalidate();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        invalidate();
    }

    public void setDoubleTapZoomScale(float scale) {
        doubleTapZoomScale = scale;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.listener = listener;
    }

    public void setImage(ImageSource imageSource) {
        source = imageSource;
        zoomed = false;
        if (getWidth() > 0 && getHeight() > 0) {
            load();
        } else {
            requestLayout();
        }
    }

    public boolean isReady() {
        return bitmap != null;
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (source != null && bitmap == null) {
            load();
        }
    }

    private void load() {
        Uri uri = source.getUri();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IllegalArgumentException("Not an image: " + uri);
            }
            int sample = 1;
            if (source.getTile()) {
                int maxSide = Math.max(getWidth(), getHeight()) * 2;
                while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("Could not decode " + uri);
            }
            exifRotation = 0;
            if (orientation == ORIENTATION_USE_EXIF && "file".equals(uri.getScheme())) {
                int o = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                exifRotation = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } else if (orientation > 0) {
                exifRotation = orientation;
            }
            invalidate();
            if (listener != null) {
                listener.onReady();
                listener.onImageLoaded();
            }
        } catch (Exception e) {
            bitmap = null;
            if (listener != null) {
                listener.onImageLoadError(e);
            }
        }
    }

    /** The scale at which the whole image shows: inside the view, or the custom minimum. */
    private float minScale(float w, float h) {
        float inside = Math.min(getWidth() / w, getHeight() / h);
        if (minimumScaleType == SCALE_TYPE_CENTER_CROP) {
            return Math.max(getWidth() / w, getHeight() / h);
        }
        if (minimumScaleType == SCALE_TYPE_CUSTOM && minScale > 0) {
            return minScale;
        }
        return inside;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        boolean turned = exifRotation == 90 || exifRotation == 270;
        float w = turned ? bitmap.getHeight() : bitmap.getWidth();
        float h = turned ? bitmap.getWidth() : bitmap.getHeight();
        scale = minScale(w, h);
        if (zoomed) {
            scale = Math.min(maxScale, Math.max(scale, doubleTapZoomScale));
        }
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(exifRotation);
        matrix.postScale(scale, scale);
        float top = h * scale > getHeight() && !zoomed ? h * scale / 2f : getHeight() / 2f;
        matrix.postTranslate(getWidth() / 2f, top);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
