package com.elnovex.freeinputeditor.utils;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The state of one touch of the pen or finger: where it went down, whether it moved past the slop,
 * whether it is a long click, and whether the pen's side key is held.
 */
public class TouchEventParams {

    private static final int MOVE_SLOP = ViewConfiguration.getTouchSlop();

    private float downX;
    private float downY;
    private boolean touching;
    private boolean moved;
    private boolean longClick;
    private boolean sideKeyDown;
    private boolean sideKeyMove;

    public void down(MotionEvent event) {
        reset();
        downX = event.getX();
        downY = event.getY();
        touching = true;
        sideKeyDown = isSideKey(event);
    }

    public void move(MotionEvent event) {
        if (!touching) {
            return;
        }
        if (Math.abs(event.getX() - downX) > MOVE_SLOP || Math.abs(event.getY() - downY) > MOVE_SLOP) {
            moved = true;
        }
        if (isSideKey(event)) {
            sideKeyDown = true;
            if (moved) {
                sideKeyMove = true;
            }
        }
    }

    public void up(MotionEvent event) {
        move(event);
        touching = false;
    }

    public void reset() {
        downX = 0;
        downY = 0;
        touching = false;
        moved = false;
        longClick = false;
        sideKeyDown = false;
        sideKeyMove = false;
    }

    private static boolean isSideKey(MotionEvent event) {
        return (event.getButtonState() & (MotionEvent.BUTTON_STYLUS_PRIMARY | MotionEvent.BUTTON_SECONDARY)) != 0;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public boolean isTouching() {
        return touching;
    }

    public boolean isMoved() {
        return moved;
    }

    public boolean isLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public boolean isSideKeyDown() {
        return sideKeyDown;
    }

    public boolean isSideKeyMove() {
        return sideKeyMove;
    }
}
