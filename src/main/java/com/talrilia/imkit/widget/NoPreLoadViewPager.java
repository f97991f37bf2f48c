package com.talrilia.imkit.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 只创建当前页的 ViewPager（大图浏览时不预先加载左右两页，省内存）。翻页回调用自己的
 * OnPageChangeListener。
 */
public class NoPreLoadViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public NoPreLoadViewPager(Context context) {
        super(context);
    }

    public NoPreLoadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pages beside the current one are made only when they are shown. */
    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(1);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        clearOnPageChangeListeners();
        if (listener == null) {
            return;
        }
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
