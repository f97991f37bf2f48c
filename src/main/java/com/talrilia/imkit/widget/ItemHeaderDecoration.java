package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrilia.imkit.model.MessageBean;

import java.util.List;

/**
 * 按月分组列表的组标题：在每组第一项（isTitle）上方留出一行，画出组标题 titleTag。
 */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
    private final List<MessageBean> datas;
    private final int headerHeight;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;

    public ItemHeaderDecoration(Context context, List<MessageBean> datas) {
        this.datas = datas;
        float d = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (30 * d);
        padding = (int) (16 * d);
        bgPaint.setColor(0xFFF2F2F2);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(13 * d);
    }

    private boolean isTitle(int position) {
        return position >= 0 && position < datas.size() && datas.get(position).isTitle;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, isTitle(parent.getChildAdapterPosition(view)) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isTitle(position)) {
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, bgPaint);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                c.drawText(datas.get(position).titleTag, parent.getPaddingLeft() + padding,
                        bottom - headerHeight / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
            }
        }
    }
}
