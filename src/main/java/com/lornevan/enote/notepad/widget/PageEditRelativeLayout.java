/*
 * A RelativeLayout that can hand its decision to intercept child touch events to one pluggable
 * callback. When a callback is set, its answer replaces the default interception logic entirely.
 */
package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PageEditRelativeLayout extends RelativeLayout {

    public PageEditRelativeLayout(Context context) {
        super(context);
    }

    public PageEditRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageEditRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public interface PageInterceptTouchEvent {
         boolean onInterceptTouchEvent(MotionEvent event);
    }
    
    /**
     * Null by default, which keeps the standard RelativeLayout behavior; passing null to the
     * setter restores it.
     */
    private PageInterceptTouchEvent mPageInterceptTouchEvent = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mPageInterceptTouchEvent != null){
            // Returning true here takes the gesture away from the children, so the callback
            // decides whether child views see the rest of it.
            return mPageInterceptTouchEvent.onInterceptTouchEvent(event);
        }
        
        return super.onInterceptTouchEvent(event);
    }

    public void setPageInterceptTouchEvent(PageInterceptTouchEvent pageInterceptTouchEvent) {
        this.mPageInterceptTouchEvent = pageInterceptTouchEvent;
    }
    
}
