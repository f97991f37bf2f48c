package com.lornevan.enote.notepad.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public class AudioDragShadowBuilder extends View.DragShadowBuilder {
    /**
     * Callback that draws the drag shadow and provides its metrics in place of the
     * default {@link View.DragShadowBuilder} behaviour.
     */
    public interface OnDrawShadowCallback {
        /**
         * Draws the shadow image.
         *
         * @param canvas The canvas on which to draw the shadow.
         */
        void onDrawShadow(Canvas canvas);

        /**
         * Provides the shadow metrics.
         *
         * @param shadowSize The size of the shadow.
         * @param shadowTouchPoint The touch point for the shadow.
         */
        void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint);
    }

    /**
     * Receiver notified when a drag starts.
     */
    public interface OnDragReceiver {
        /**
         * Called when a drag starts.
         *
         * @param v The view concerned.
         */
        void onStartDrag(View v);
    }

    OnDrawShadowCallback mCallback;

    /**
     * Constructs a AudioDragShadowBuilder.
     *
     * @param callback A callback that draws the shadow and provides its metrics, may be null.
     */
    public AudioDragShadowBuilder(OnDrawShadowCallback callback) {
        super();
        mCallback = callback;
    }

    /**
     * Draws the drag shadow image, delegating to the callback if one is set.
     *
     * @param canvas The canvas through which the drag shadow is drawn.
     */
    @Override
    public void onDrawShadow(Canvas canvas) {
        canvas.save();

        if (mCallback != null)
            mCallback.onDrawShadow(canvas);
        else
            super.onDrawShadow(canvas);

        canvas.restore();
    }

    /**
     * Provides the size and touch point of the drag shadow, delegating to the callback if one
     * is set. Otherwise the shadow has the view's width, a height of 98 and is touched at its center.
     *
     * @param outShadowSize The size of the shadow.
     * @param outShadowTouchPoint The touch point for the shadow.
     */
    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        if (mCallback != null)
            mCallback.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        else {
            View view = getView();

            if (view != null) {
                outShadowSize.set(view.getWidth(), 98);
                outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
            }
        }
    }
}
