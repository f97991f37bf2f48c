package com.elnovex.enote.draft.enote;

/**
 * Scrolls the editor while the pen is held near its top or bottom edge (erasing across more than
 * a screen), and tells its listener how far it scrolled.
 */
public class EditorAutoScroller {

    public interface OnAutoScrollListener {
        void onAutoScroll(int dy);
    }

    private final EnoteEditor mEditor;
    private OnAutoScrollListener mListener;
    private boolean mScrolling;

    public EditorAutoScroller(EnoteEditor editor) {
        mEditor = editor;
    }

    public void setOnAutoScrollListener(OnAutoScrollListener listener) {
        mListener = listener;
    }

    /** The pen is at (x, y) in view coordinates: within a line of an edge, scroll one step. */
    public void scroll(float x, float y) {
        int edge = Math.max(1, mEditor.getDefaultCursorHeight());
        int dy = 0;
        if (y < mEditor.getPaddingTop() + edge && mEditor.getScrollY() > 0) {
            dy = -Math.min(edge / 2, mEditor.getScrollY());
        } else if (y > mEditor.getHeight() - mEditor.getPaddingBottom() - edge
                && mEditor.getScrollY() < mEditor.getScrollRange()) {
            dy = Math.min(edge / 2, mEditor.getScrollRange() - mEditor.getScrollY());
        }
        mScrolling = dy != 0;
        if (mScrolling) {
            mEditor.scrollBy(0, dy);
            if (mListener != null) {
                mListener.onAutoScroll(dy);
            }
        }
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    public void stop() {
        mScrolling = false;
    }
}
