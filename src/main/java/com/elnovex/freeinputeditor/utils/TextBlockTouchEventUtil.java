/*
 * Turns raw touch events on an InkBrowser into higher-level calls on a
 * TouchEventUtil.TouchEventListener: clicks, long presses, vertical scrolling and flings, with
 * side-key gestures routed separately. A TouchEventParams object holds the current gesture's state
 * across down, move and up. Each ACTION_DOWN bumps a sequence number and posts a delayed
 * long-press check, which fires only if the same gesture is still down and has not moved. Velocity
 * is tracked across the gesture and read at ACTION_UP to decide on a fling.
 */
package com.elnovex.freeinputeditor.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.elnovex.widget.InkBrowser;

public class TextBlockTouchEventUtil {
    private static final String LOG_TAG = "TouchEventUtil";

    /**
     * Static, so each constructor overwrites these for every instance with the scaled values from
     * the view's ViewConfiguration.
     */
    private static int minFlingVelocity = 50;
    private static int maxFlingVelocity = 8000;
    private InkBrowser view;
    private VelocityTracker velocityTracker;
    private Handler handler;
    private TouchEventUtil.TouchEventListener listener;
    private TouchEventParams params;
    /**
     * Counts gestures modulo 1000, wrapping 999 to 0; a stale long-press check sees a different
     * value and does nothing.
     */
    private int touchSequence;
    private float lastY;

    public interface TextBlockTouchEventListener {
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
	        // Example: a down sets the sequence to 5 and posts a check; if a second down arrives
	        // before the timeout, touchSequence becomes 6 and the first check is ignored.
	        if (!params.isMoved() && params.isTouching() && sequence == touchSequence) {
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

    public TextBlockTouchEventUtil(InkBrowser view) {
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

        // Events whose source is 0 skip velocity tracking and gesture state; the pen handler's
        // result is returned as is.
        if (event.getSource() == 0) {
            return listener.onPenTouch(event);
        }

        // The tracker is recycled and nulled at the end of each gesture, so a fresh one is
        // obtained on the next event.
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

                touchSequence = (touchSequence + 1) % 1000;

                handler.postDelayed(new CheckForLongPress(), ViewConfiguration.getLongPressTimeout());

                lastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                params.up(event);

                if (params.isSideKeyDown()) {
                    consumed = listener.onSideKeyTouch(event);
                }

                // A tap is reported only if no long press fired and the pointer did not move.
                if (!params.isLongClick() && !params.isMoved()) {
                    if (params.isSideKeyDown()) {
                        listener.onSideKeyClick(event);
                    } else {
                        listener.onFingerClick(event);
                    }
                }

                if (!params.isSideKeyDown()) {
                    VelocityTracker tracker = velocityTracker;
                    // Units of 1000 give pixels per second, capped at maxFlingVelocity; the sign
                    // is flipped, so a y velocity of -1200 becomes a fling of +1200.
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

                // Keeps the scroll target from going below 0: with scrollY 20 and the finger
                // moving down 50, diffY becomes -20 instead of -50.
                if (diffY + view.getScrollY() < 0) {
                    diffY = -view.getScrollY();
                }

                if (!params.isSideKeyDown()) {
                    // The tracker keeps the scrolled movement, so the fling at ACTION_UP can use it.
                    listener.onScrollBy(0, (int) diffY);
                }

                if (params.isMoved() && params.isSideKeyMove()) {
                    consumed = listener.onSideKeyTouch(event);
                }

                lastY = event.getY();
                break;

            // A cancelled gesture reports no click or fling; it only drops the tracker and the
            // gesture state.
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

    public void setTouchEventListener(TouchEventUtil.TouchEventListener listener) {
        this.listener = listener;
    }

    public boolean isTouching() {
        return params.isTouching();
    }
}
