// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration):
// a thin line of a colour between the rows of a list.
package com.yanzhenjie.recyclerview.swipe.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public DefaultItemDecoration(int color) {
        this(color, 1);
    }

    public DefaultItemDecoration(int color, int heightPx) {
        paint.setColor(color);
        height = heightPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(child.getLeft(), top, child.getRight(), top + height, paint);
        }
    }
}
