package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮：拖动时限制在屏幕内（上边距、下边距之间），松手后贴到较近的左右边；
 * 移动距离很小时当作点击
 */
public class FloatButton extends ImageView {

    private int screenWidth;
    private int screenHeight;
    private int topMagin;
    private int bottomMagin;
    private int yCorrection;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public FloatButton(Context context) {
        super(context);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setTopMagin(int topMagin) {
        this.topMagin = topMagin;
    }

    public void setBottomMagin(int bottomMagin) {
        this.bottomMagin = bottomMagin;
    }

    /**
     * 纵向位置的修正值（状态栏、标题栏等不属于内容区的高度）
     */
    public void setyCorrection(int yCorrection) {
        this.yCorrection = yCorrection;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    setX(clampX(startX + dx));
                    setY(clampY(startY + dy));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int width = screenWidth > 0 ? screenWidth : ((android.view.View) getParent()).getWidth();
                    float center = getX() + getWidth() / 2f;
                    setX(center < width / 2f ? 0 : width - getWidth());
                } else {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float clampX(float x) {
        int width = screenWidth > 0 ? screenWidth : ((android.view.View) getParent()).getWidth();
        return Math.max(0, Math.min(x, width - getWidth()));
    }

    private float clampY(float y) {
        int height = screenHeight > 0 ? screenHeight - yCorrection : ((android.view.View) getParent()).getHeight();
        float min = topMagin;
        float max = height - bottomMagin - getHeight();
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(y, max));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
