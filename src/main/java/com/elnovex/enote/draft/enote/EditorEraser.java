package com.elnovex.enote.draft.enote;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.elnovex.pennable.enote.content.Paragraph;

/**
 * Erasing with the pen's eraser end: the words from where the eraser went down to where it is now
 * are marked, and deleted (as one undoable step) when it is lifted.
 */
public class EditorEraser implements EditorAutoScroller.OnAutoScrollListener {

    private final EnoteEditor mEditor;
    private EnotePosition mStart;
    private EnotePosition mEnd;
    private final Paint mPaint = new Paint();

    public EditorEraser(EnoteEditor editor) {
        mEditor = editor;
        mPaint.setColor(Color.argb(80, 128, 128, 128));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void start(EnotePosition position) {
        mStart = position;
        mEnd = position;
        mEditor.invalidate();
    }

    public void move(EnotePosition position) {
        if (mStart != null && position != null) {
            mEnd = position;
            mEditor.invalidate();
        }
    }

    public void stop(EnotePosition position) {
        if (mStart == null) {
            return;
        }
        if (position != null) {
            mEnd = position;
        }
        EnotePosition s = mStart;
        EnotePosition e = mEnd;
        mStart = null;
        mEnd = null;
        if (s.compareTo(e) > 0) {
            EnotePosition t = s;
            s = e;
            e = t;
        }
        // A single point erases the word under it.
        if (s.equals(e)) {
            Paragraph p = mEditor.getParagraph(e.getIndex());
            if (p == null || e.getOffset() >= p.length()) {
                mEditor.invalidate();
                return;
            }
            e = new EnotePosition(e.getIndex(), e.getOffset() + 1);
            e.isFocusStroke = s.isFocusStroke;
        }
        mEditor.doDeleteContent(s, e);
        mEditor.invalidate();
    }

    public boolean isErasing() {
        return mStart != null;
    }

    /** Marks the range under the eraser. */
    public void drawBackground(Canvas canvas) {
        if (mStart == null || mEnd == null || mStart.equals(mEnd)) {
            return;
        }
        EnotePosition s = mStart.compareTo(mEnd) <= 0 ? mStart : mEnd;
        EnotePosition e = s == mStart ? mEnd : mStart;
        Point top = EnoteUtil.getTopPoint(mEditor.getParagraph(s.getIndex()), s, mEditor.getPaddingTop());
        Point bottom = EnoteUtil.getBottomPoint(mEditor.getParagraph(e.getIndex()), e, mEditor.getPaddingTop());
        int left = mEditor.getPaddingLeft();
        if (top.y + mEditor.getDefaultCursorHeight() >= bottom.y) {
            canvas.drawRect(left + top.x, top.y, left + bottom.x, bottom.y, mPaint);
        } else {
            canvas.drawRect(left, top.y, mEditor.getWidth() - mEditor.getPaddingRight(), bottom.y, mPaint);
        }
    }

    public void drawForeground(Canvas canvas) {
        // The mark is all that is drawn; nothing lies over the content.
    }

    @Override
    public void onAutoScroll(int dy) {
        mEditor.invalidate();
    }
}
