/*
 * Adds long-press detection to a SeekBar while keeping normal dragging. A down event records
 * position and time and queues message 1 with an 800 ms delay; moving more than 5 px on either
 * axis marks the touch as no long press and drops the message. The listener fires when that
 * message is handled or on an up after 800 ms of holding still, and hasLongTouch, reset on each
 * down, limits it to one call per touch. Cancel drops the pending message and clears the stored
 * position.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
    private float lastX;
    private float lastY;
    private LongClickListener longClickListener;
    private long downTime;
    /**
     * Runs on the looper of the thread creating the view; message 1 is the delayed long-press
     * signal and is ignored if the up path already fired the listener.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                if (!hasLongTouch) {
                    hasLongTouch = true;
                    if (longClickListener != null) {
                        longClickListener.onLongClick();
                    }
                }
            }
        }
    };
    private boolean hasLongTouch = false;
    private boolean possibleLongTouch = true;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curY = event.getY();
        float currX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasLongTouch = false;
                possibleLongTouch = true;
                lastY = curY;
                lastX = currX;
                downTime = System.currentTimeMillis();
                // A message still queued from an earlier touch is kept rather than doubled, so its
                // 800 ms counts from that earlier down.
                if (!handler.hasMessages(1)) {
                    handler.sendEmptyMessageDelayed(1, 800);
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                lastX = 0;
                lastY = 0;
                handler.removeMessages(1);
                // Covers an up that arrives before the delayed message runs. A hold over 800 ms
                // without moving more than 5 px counts as a long click; SeekBar still sees the up so
                // tracking ends, and the up is consumed.
                if ((System.currentTimeMillis() - downTime) > 800 && possibleLongTouch) {
                    if (!hasLongTouch) {
                        hasLongTouch = true;
                        if (longClickListener != null) {
                            longClickListener.onLongClick();
                        }
                    }
                    super.onTouchEvent(event);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                // Zero coordinates mean no start point is recorded; a touch exactly at x or y 0
                // skips the distance check for that event.
                if (lastX != 0 && lastY != 0) {//已经记录本次滑动开始部分
                    if (Math.abs(curY - lastY) > 5 || Math.abs(currX - lastX) > 5) {
                        possibleLongTouch = false;
                        handler.removeMessages(1);
                        return super.onTouchEvent(event);
                    }
                }
                // Moves within 5 px update the reference point and return false without being
                // passed to SeekBar. Because the reference moves each time, a slow drift of 4 px
                // per event never cancels the long press.
                lastY = curY;
                lastX = currX;
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(1);
                lastX = 0;
                lastY = 0;

                return super.onTouchEvent(event);
        }
        return false;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface LongClickListener {
        void onLongClick();
    }
}
