package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views (page thumbnails of the navigate window).
 * Dragging scrolls it; a tap clicks the item under the finger. The current position is the item
 * at the row's middle; its changes are told to OnItemPositionChanged.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /** Told when the item at the row's middle changes. */
    public interface OnItemPositionChanged {
        void itemPositionChanged(AdapterView<?> parent, View view, int position);
    }

    private ListAdapter mAdapter;
    private int mScrollX;
    private int mCurrentPosition = INVALID_POSITION;
    private int mHitPosition = INVALID_POSITION;
    private OnItemPositionChanged mOnItemPositionChanged;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollByPixels((int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View v = getHitItemView(e.getX(), e.getY());
                if (v != null) {
                    performItemClick(v, mHitPosition, getItemID(mHitPosition));
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        rebuild();
    }

    private void rebuild() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View v = mAdapter.getView(i, null, this);
                LayoutParams lp = v.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(v, i, lp, true);
            }
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mCurrentPosition == INVALID_POSITION ? null : getChildAt(mCurrentPosition);
    }

    @Override
    public void setSelection(int position) {
        jumpTo(position);
    }

    public void setOnItemPositionChanged(OnItemPositionChanged listener) {
        mOnItemPositionChanged = listener;
    }

    public OnItemClickListener getItemClickListener() {
        return getOnItemClickListener();
    }

    public long getItemID(int position) {
        return mAdapter == null || position < 0 || position >= mAdapter.getCount() ? INVALID_ROW_ID
                : mAdapter.getItemId(position);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** The position of the item found by the last getHitItemView. */
    public int getHitItemPosition() {
        return mHitPosition;
    }

    /** The item view under the point (view coordinates); null when there is none. */
    public View getHitItemView(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
                mHitPosition = i;
                return c;
            }
        }
        mHitPosition = INVALID_POSITION;
        return null;
    }

    /** Scrolls so that the item at position stands in the row's middle. */
    public void jumpTo(final int position) {
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    jumpTo(position);
                }
            });
            return;
        }
        View c = getChildAt(position);
        if (c != null) {
            scrollByPixels(c.getLeft() + c.getWidth() / 2 - getWidth() / 2);
        }
    }

    private int contentWidth() {
        int w = 0;
        for (int i = 0; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    private void scrollByPixels(int dx) {
        int max = Math.max(0, contentWidth() - getWidth());
        mScrollX = Math.max(0, Math.min(max, mScrollX + dx));
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int childH = MeasureSpec.makeMeasureSpec(h, h == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childH);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = -mScrollX;
        int middle = (right - left) / 2;
        int current = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.layout(x, 0, x + c.getMeasuredWidth(), c.getMeasuredHeight());
            if (x <= middle && middle < x + c.getMeasuredWidth()) {
                current = i;
            }
            x += c.getMeasuredWidth();
        }
        if (current != mCurrentPosition) {
            mCurrentPosition = current;
            if (mOnItemPositionChanged != null && current != INVALID_POSITION) {
                mOnItemPositionChanged.itemPositionChanged(this, getChildAt(current), current);
            }
        }
    }
}
