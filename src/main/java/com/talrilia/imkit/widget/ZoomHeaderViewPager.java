package com.talrilia.imkit.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 语音输入面板（InputVoicePager）的页签头：ViewPager 每页的标题（adapter 的 getPageTitle）排成一行，
 * 当前页的标题放大、变色，其余缩小；点标题翻到那一页，翻页时标题跟着变。
 * 所跟的 ViewPager 是同一父布局里的 ViewPager（input_voice_pager_layout 的 rc_view_pager）。
 */
public class ZoomHeaderViewPager extends LinearLayout {
    private static final float SELECTED_SCALE = 1.2f;
    private static final int COLOR_SELECTED = 0xFF2F80ED;
    private static final int COLOR_NORMAL = 0xFF999999;

    private ViewPager viewPager;

    public ZoomHeaderViewPager(Context context) {
        super(context);
        init();
    }

    public ZoomHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Builds one title a page of the sibling ViewPager (its adapter must be set) and follows its page. */
    public void initHeader() {
        viewPager = findPager();
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page, true);
                }
            });
            addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private ViewPager findPager() {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) parent.getChildAt(i);
            }
        }
        return null;
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            boolean selected = i == position;
            title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            title.setScaleX(selected ? SELECTED_SCALE : 1f);
            title.setScaleY(selected ? SELECTED_SCALE : 1f);
        }
    }
}
