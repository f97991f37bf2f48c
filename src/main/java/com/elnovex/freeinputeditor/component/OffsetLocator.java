package com.elnovex.freeinputeditor.component;

import android.text.Layout;
import android.widget.TextView;

/**
 * Where a text offset stands on the screen: the cursor's x and its line's top and bottom, after
 * the view's padding and scroll.
 */
final class OffsetLocator {

    private OffsetLocator() {
    }

    /**
     * Fills out with the screen x, line top and line bottom of offset. False when the text is not
     * laid out or the offset's line lies outside the visible part of the view.
     */
    static boolean locate(TextView view, int offset, int[] out) {
        Layout layout = view.getLayout();
        if (layout == null || offset < 0 || offset > view.length()) {
            return false;
        }
        int line = layout.getLineForOffset(offset);
        int x = (int) layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() - view.getScrollX();
        int top = layout.getLineTop(line) + view.getTotalPaddingTop() - view.getScrollY();
        int bottom = layout.getLineBottom(line) + view.getTotalPaddingTop() - view.getScrollY();
        if (bottom <= 0 || top >= view.getHeight()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        out[0] = location[0] + x;
        out[1] = location[1] + top;
        out[2] = location[1] + bottom;
        return true;
    }
}
