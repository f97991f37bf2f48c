/*
 * Turns raw touch events on a TextView into calls on the TouchEventListener it declares, which
 * TextBlockTouchEventUtil also uses. Per-gesture state lives in TouchEventParams and is reset at
 * ACTION_UP and ACTION_CANCEL. ACTION_DOWN starts a numbered gesture and schedules a long-press
 * check for it. ACTION_MOVE scrolls by the vertical finger delta, and ACTION_UP reports a click if
 * nothing moved or long-pressed, then a fling if the tracked y velocity is large enough. Side-key
 * gestures go to onSideKeyTouch and onSideKeyClick instead of scrolling.
 */
package com.elnovex.freeinputeditor.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class TouchEventUtil {
    private static final String LOG_TAG = "TouchEventUtil";

    /**
     * Shared by all instances; each constructor replaces them with scaled values from
     * ViewConfiguration.
     */
    private static int minFlingVelocity = 50;
    private static int maxFlingVelocity = 8000;
    private TextView view;
    private VelocityTracker velocityTracker;
    private Handler handler;
    private TouchEventListener listener;
    private TouchEventParams params;
    /**
     * Gesture number in the range 0 to 999, compared by CheckForLongPress to tell whether its
     * gesture is still current.
     */
    private int touchSequence;
    private float lastY;

    public interface TouchEventListener {
        boolean onPenTouch(MotionEvent event);

        boolean onSideKeyTouch(MotionEvent event);

        void onSideKeyClick(MotionEvent event);

        void onFingerClick(MotionEvent event);

        boolean onScrollBy(int width, int height);

        void onScrollFling(int velocity);

        void onLongClick(float x, float y);
    }

    class CheckForLongPress implements Runnable {
        private int sequence;

        public CheckForLongPress() {
            captureSequence();
        }

        @Override
        public void run() {
            // A long press needs the original gesture to still be down, unmoved, and not replaced
            // by a newer ACTION_DOWN.
            if (!(params.isMoved())
                    && params.isTouching()
                    && (sequence == touchSequence)) {
                params.setLongClick(true);
                if (listener != null) {
                    listener.onLongClick(params.getDownX(), params.getDownY());
                }
            }
        }

        void captureSequence() {
            sequence = touchSequence;
        }
    }

    public TouchEventUtil(TextView view) {
        if (view == null) {
            Log.e(LOG_TAG, "The param handle view is null!");
            return;
        }

        this.view = view;
        params = new TouchEventParams();
        handler = new Handler(Looper.getMainLooper());
        velocityTracker = VelocityTracker.obtain();
        ViewConfiguration configuration = ViewConfiguration.get(this.view.getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public boolean touch(MotionEvent event) {
        boolean consumed = true;

        if (listener == null) {
            return consumed;
        }

        // A source of 0 hands the event straight to onPenTouch, returning its result without
        // touching tracker or params.
        if (event.getSource() == 0) {
            return listener.onPenTouch(event);
        }

        // Needed because ACTION_UP and ACTION_CANCEL recycle and null the tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.requestFocus();
                params.down(event);

                if (params.isSideKeyDown()) {
                    consumed = listener.onSideKeyTouch(event);
                }

                // Bumped before CheckForLongPress is built, so the check captures this gesture's
                // number; 999 wraps to 0.
                touchSequence = (touchSequence + 1) % 1000;

                handler.postDelayed(new CheckForLongPress(), ViewConfiguration.getLongPressTimeout());

                lastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                params.up(event);

                if (params.isSideKeyDown()) {
                    consumed = listener.onSideKeyTouch(event);
                }

                // A press that turned into a long press or a drag produces no click.
                if (!params.isLongClick() && !params.isMoved()) {
                    if (params.isSideKeyDown()) {
                        listener.onSideKeyClick(event);
                    } else {
                        listener.onFingerClick(event);
                    }
                }

                if (!params.isSideKeyDown()) {
                    VelocityTracker tracker = velocityTracker;
                    // Velocity is in pixels per second, capped at maxFlingVelocity; it must exceed
                    // minFlingVelocity in magnitude, and is negated, so a y velocity of 900 gives
                    // onScrollFling(-900).
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initVelocity = (int) tracker.getYVelocity();
                    if (Math.abs(initVelocity) > minFlingVelocity) {
                        listener.onScrollFling(-initVelocity);
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                params.reset();
                break;

            case MotionEvent.ACTION_MOVE:
                params.move(event);

                float curY = event.getY();
                float diffY = lastY - curY;

                // Clamps so scrollY plus diffY never goes negative: scrollY 15 with diffY -40
                // becomes diffY -15.
                if (diffY + view.getScrollY() < 0) {
                    diffY = -view.getScrollY();
                }

                if (!params.isSideKeyDown()) {
                    // The tracker keeps the scrolled movement so the fling velocity can use it.
                    listener.onScrollBy(0, (int) diffY);
                }

                if (params.isMoved() && params.isSideKeyMove()) {
                    consumed = listener.onSideKeyTouch(event);
                }

                lastY = event.getY();
                break;

            // Only clears the tracker and gesture state; no click or fling is reported.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                params.reset();
                break;
        }

        return consumed;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public boolean isTouching() {
        return params.isTouching();
    }
}
