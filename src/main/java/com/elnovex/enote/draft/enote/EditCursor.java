package com.elnovex.enote.draft.enote;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;

import com.elnovex.pennable.enote.content.Paragraph;

/**
 * The editor's insertion cursor: a paragraph and offset, drawn as a bar on the line of the
 * offset. Its points are in content coordinates (the editor adds padding and scroll).
 */
public class EditCursor {

    public interface CursorChangeListener {
        /** The cursor's bottom moved to (x, y) in content coordinates. */
        void onCursorChange(int x, int y);
    }

    private final EnoteEditor mEditor;
    private CursorChangeListener mListener;
    private int mIndex;
    private int mOffset;
    private boolean mFocusStroke = true;
    private boolean mShow = true;
    private int mDefaultCursorHeight = 40;
    private int mCursorHeight;
    private final Point mBottom = new Point();
    private final Paint mPaint = new Paint();

    public EditCursor(EnoteEditor editor) {
        mEditor = editor;
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(3);
    }

    public void setOnCursroChangeListener(CursorChangeListener listener) {
        mListener = listener;
    }

    public Paragraph getFocusParagraph() {
        return mEditor.getParagraph(mIndex);
    }

    public int getFocusParagraphOffset() {
        Paragraph p = getFocusParagraph();
        return p == null ? 0 : Math.min(mOffset, p.length());
    }

    public boolean getIsFocusStroke() {
        return mFocusStroke;
    }

    public void setFocusStroke(boolean focusStroke) {
        mFocusStroke = focusStroke;
    }

    public void showCursor(boolean show) {
        mShow = show;
    }

    public boolean canShowCursor() {
        return mShow;
    }

    public int getDefaultCursorHeight() {
        return mDefaultCursorHeight;
    }

    public void setDefaultCursorHeight(int height) {
        if (height > 0) {
            mDefaultCursorHeight = height;
        }
    }

    public int getCursorHeight() {
        return mCursorHeight > 0 ? mCursorHeight : mDefaultCursorHeight;
    }

    public Point getCursorBottomPoint() {
        return mBottom;
    }

    /**
     * Moves the cursor; returns false when it is already there. An index past the end goes to the
     * end of the last paragraph.
     */
    public boolean updateCursorPosition(int index, int offset) {
        int count = mEditor.getParagraphCount();
        if (count == 0) {
            return false;
        }
        if (index >= count) {
            index = count - 1;
            offset = Integer.MAX_VALUE;
        }
        index = Math.max(0, index);
        Paragraph p = mEditor.getParagraph(index);
        offset = Math.max(0, Math.min(offset, p.length()));
        boolean changed = index != mIndex || offset != mOffset;
        mIndex = index;
        mOffset = offset;
        computePoint();
        return changed;
    }

    public void updateCursorPosition(EnotePosition position) {
        if (position == null) {
            return;
        }
        mFocusStroke = position.isFocusStroke || mEditor.getMode() == 1;
        updateCursorPosition(position.getIndex(), position.getOffset());
        postCursorChange();
    }

    /** Works the point out again for the same position (after a relayout). */
    public void updateCursorPosition() {
        updateCursorPosition(mIndex, mOffset);
    }

    public void postCursorChange() {
        if (mListener != null) {
            mListener.onCursorChange(mBottom.x, mBottom.y);
        }
    }

    private void computePoint() {
        Paragraph p = getFocusParagraph();
        if (p == null) {
            return;
        }
        Layout[] layouts = p.getLayout();
        Layout l = layouts[0];
        float base = p.getOffset();
        if (!mFocusStroke && layouts.length > 1) {
            base += layouts[0].getHeight();
            l = layouts[1];
        } else if (mEditor.getMode() == 0) {
            mFocusStroke = false;
        }
        int off = Math.min(mOffset, l.getText().length());
        int line = l.getLineForOffset(off);
        mBottom.x = (int) l.getPrimaryHorizontal(off);
        mBottom.y = (int) (base + l.getLineBottom(line));
        mCursorHeight = l.getLineBottom(line) - l.getLineTop(line);
    }

    public void draw(Canvas canvas) {
        if (!mShow || getFocusParagraph() == null) {
            return;
        }
        int x = mBottom.x;
        canvas.drawLine(x, mBottom.y - getCursorHeight(), x, mBottom.y, mPaint);
    }
}
