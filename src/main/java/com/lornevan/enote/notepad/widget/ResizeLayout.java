/*
 * A LinearLayout that reports size changes to a listener and tracks a keyboard-up flag that
 * callers set. When marked up, it scrolls its content so the bottom of the focused view sits at
 * mid-height. Marking it down clears the flag and scrolls back to the top.
 */
package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
    private OnResizeListener listener;
    private boolean keyBoardUp = false;
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (listener != null) {
            // The listener is called before super, and oldw and oldh still hold the previous size.
            listener.OnResize(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    public interface OnResizeListener {
        public void OnResize(int w, int h, int oldw, int oldh);
    }
    
    public ResizeLayout(Context context, AttributeSet set) {
        super(context, set);
    }
    
    public void setOnResizeListener(OnResizeListener l) {
        listener = l;
    }

    public boolean isKeyBoardUp() {
        return keyBoardUp;
    }

    /** The in-app keyboard is up: scroll the content so that the focused input stays in the upper half. */
    public void setKeyBoardUp() {
        keyBoardUp = true;
        View focused = findFocus();
        // The flag is set even when no child has focus or the layout is not yet measured; in that
        // case nothing scrolls.
        if (focused == null || getHeight() == 0) {
            return;
        }
        Rect rect = new Rect();
        focused.getDrawingRect(rect);
        // Converts the focused view's rect into this layout's coordinates, so rect.bottom can be
        // compared with getHeight().
        offsetDescendantRectToMyCoords(focused, rect);
        // e.g. a height of 800 with the focused bottom at 600 gives an offset of 200, so the
        // content scrolls up by 200; a bottom at 300 gives -100 and no scroll.
        int offset = rect.bottom - getHeight() / 2;
        if (offset > 0) {
            scrollTo(0, offset);
        }
    }

    public void setKeyBoardDown() {
        keyBoardUp = false;
        scrollTo(0, 0);
    }
}
