// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout): an item's
// content with its menus beside it, off screen; a horizontal drag slides the content to show a menu
// and, when let go past half of it, leaves the menu open.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeMenuLayout extends ViewGroup {
    private final View content;
    private final View leftMenu;
    private final View rightMenu;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downScroll;
    private boolean dragging;

    SwipeMenuLayout(Context context, View content, View leftMenu, View rightMenu) {
        super(context);
        this.content = content;
        this.leftMenu = leftMenu;
        this.rightMenu = rightMenu;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (leftMenu != null) {
            addView(leftMenu);
        }
        if (rightMenu != null) {
            addView(rightMenu);
        }
        addView(content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    View getContentView() {
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = content.getMeasuredHeight();
        int menuSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (leftMenu != null) {
            leftMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuSpec);
        }
        if (rightMenu != null) {
            rightMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        content.layout(0, 0, w, h);
        if (leftMenu != null) {
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, h);
        }
        if (rightMenu != null) {
            rightMenu.layout(w, 0, w + rightMenu.getMeasuredWidth(), h);
        }
    }

    private int clamp(int scroll) {
        int min = leftMenu != null ? -leftMenu.getMeasuredWidth() : 0;
        int max = rightMenu != null ? rightMenu.getMeasuredWidth() : 0;
        return Math.max(min, Math.min(max, scroll));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScroll = getScrollX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(clamp(downScroll - (int) (ev.getX() - downX)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scroll = getScrollX();
                if (scroll > 0 && rightMenu != null && scroll > rightMenu.getMeasuredWidth() / 2) {
                    scrollTo(rightMenu.getMeasuredWidth(), 0);
                } else if (scroll < 0 && leftMenu != null && -scroll > leftMenu.getMeasuredWidth() / 2) {
                    scrollTo(-leftMenu.getMeasuredWidth(), 0);
                } else {
                    scrollTo(0, 0);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    public boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    public void smoothOpenRightMenu() {
        if (rightMenu != null) {
            scrollTo(rightMenu.getMeasuredWidth(), 0);
        }
    }

    public void smoothCloseMenu() {
        scrollTo(0, 0);
    }
}
