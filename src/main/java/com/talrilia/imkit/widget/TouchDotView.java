package com.talrilia.imkit.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 可拖动的悬浮圆点（悬浮窗）：拖动时报告新的屏幕位置，并报告按下、抬起、单击、双击、长按。
 */
public class TouchDotView extends FrameLayout {

    public interface OnTouchDotViewListener {
        /** The dot is dragged: x, y is where its top-left goes on screen. */
        void onScrollTo(View view, int x, int y);

        void onTouchUp(View view, int x, int y);

        void move(int x, int y);

        void onSingleTap(View view);

        boolean onTouchDown();

        boolean onDoubleTap();

        void onLongPress();
    }

    private final ImageView dot;
    private final GestureDetector detector;
    private OnTouchDotViewListener listener;
    private float downRawX;
    private float downRawY;
    private int startX;
    private int startY;
    private int lastX;
    private int lastY;

    public TouchDotView(Context context) {
        super(context);
        dot = new ImageView(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        addView(dot, new LayoutParams(size, size));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap(TouchDotView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress();
                }
            }
        });
    }

    public ImageView getTouchDotImageView() {
        return dot;
    }

    public void setOnTouchDotViewListener(OnTouchDotViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (listener == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                int[] loc = new int[2];
                getLocationOnScreen(loc);
                startX = lastX = loc[0];
                startY = lastY = loc[1];
                listener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = startX + (int) (event.getRawX() - downRawX);
                lastY = startY + (int) (event.getRawY() - downRawY);
                listener.move(lastX, lastY);
                listener.onScrollTo(this, lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchUp(this, lastX, lastY);
                break;
            default:
                break;
        }
        return true;
    }
}
