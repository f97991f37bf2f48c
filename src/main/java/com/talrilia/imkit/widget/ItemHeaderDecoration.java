package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrilia.imkit.model.MessageBean;

import java.util.List;

/**
 * 按月分组列表的吸顶组标题：每组第一项（isTitle）自己显示组标题，滚动时在列表顶部画出当前组的 titleTag，
 * 下一组的标题到顶时把它顶上去。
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
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // the group of the first visible row: the nearest title at or above it
        int title = position;
        while (title >= 0 && !isTitle(title)) {
            title--;
        }
        if (title < 0 || (title == position && first.getTop() >= parent.getPaddingTop())) {
            return;
        }
        int top = parent.getPaddingTop();
        // the next group's title pushes this one up
        if (parent.getChildCount() > 1) {
            View second = parent.getChildAt(1);
            if (isTitle(parent.getChildAdapterPosition(second)) && second.getTop() < top + headerHeight) {
                top = second.getTop() - headerHeight;
            }
        }
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + headerHeight, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        c.drawText(datas.get(title).titleTag, parent.getPaddingLeft() + padding,
                top + headerHeight / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
