/*
 * Adds spacing around each item of a RecyclerView that uses a LinearLayoutManager. In a vertical
 * list every item gets top, left and right space and only the last item also gets bottom space.
 * For example, with topBottom 10, neighbouring items end up 10 apart and 10 is left below the
 * final one. Horizontal lists mirror this with left spacing, plus right on the last item.
 */
package com.zalmevel.platform.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs a LinearLayoutManager or a subclass of it; any other layout manager
        // throws here.
        LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){
            // Only the last adapter position gets the trailing edge, so gaps between items are not
            // doubled.
            if (parent.getChildAdapterPosition(view)==layoutManager.getItemCount()-1){
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        }else {
            if (parent.getChildAdapterPosition(view)==layoutManager.getItemCount()-1){
                outRect.right = leftRight;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }
}
