package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 登录页根布局：尺寸变化时通知监听者；应用内键盘弹出时把内容上移，使输入框留在上半屏，收起时复原
 */
public class ResizeLayout extends RelativeLayout {

    private OnResizeListener listener;
    private boolean keyBoardUp = false;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (listener != null) {
            listener.OnResize(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnResizeListener(OnResizeListener l) {
        listener = l;
    }

    public boolean isKeyBoardUp() {
        return keyBoardUp;
    }

    public void setKeyBoardUp() {
        keyBoardUp = true;
        View focused = findFocus();
        if (focused == null || getHeight() == 0) {
            return;
        }
        Rect rect = new Rect();
        focused.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(focused, rect);
        int offset = rect.bottom + getScrollY() - getHeight() / 2;
        if (offset > 0) {
            scrollTo(0, offset);
        }
    }

    public void setKeyBoardDown() {
        keyBoardUp = false;
        scrollTo(0, 0);
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
