package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
    private OnResizeListener listener;
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener hears the new and old sizes before the base class handles the change.
        if (listener != null) {
            listener.OnResize(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    public interface OnResizeListener {
        public void OnResize(int w, int h, int oldw, int oldh);
    }
    
    public ResizeLayout(Context context, AttributeSet set) {
        super(context, set);
    }
    
    public void setOnResizeListener(OnResizeListener l) {
        listener = l;
    }
}
