/*
 * A platform android.webkit.WebView that draws no watermark of its own. It forwards the show flag
 * and the Watermark to a WaterRelativeLayout given through setWaterRelativeLayout, and that layout
 * does the painting. Until a layout is attached, the setters do nothing and getWarterMart returns
 * null.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zalmevel.platform.bean.Watermark;

public class WaterMarkWebView extends WebView {
    private WaterRelativeLayout waterRelativeLayout;

    public WaterMarkWebView(Context context) {
        super(context);
        init();
    }

    public WaterMarkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public WaterMarkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Empty. Every constructor still calls it.
     */
    private void init() {
    }
    public void setShowWaterMark(boolean isShowWaterMark){
        if (waterRelativeLayout != null) {
            waterRelativeLayout.isShowWaterMark = isShowWaterMark;
            // Invalidating the layout rather than this WebView is what repaints the mark, because
            // the layout draws it.
            waterRelativeLayout.invalidate();
        }
    }
    /**
     * Sets the layout's public fields directly, using the same rules as
     * WaterRelativeLayout.setWarterMart. A null value is stored but leaves the flag alone and
     * triggers no redraw. 2 maps to 120, 3 maps to 60, and other values give the default 180.
     */
    public void setWarterMart(Watermark warterMart, boolean isShowWaterMark) {
        if (waterRelativeLayout != null) {
            waterRelativeLayout.warterMart = warterMart;
            if (waterRelativeLayout.warterMart != null) {
                waterRelativeLayout.isShowWaterMark = isShowWaterMark;
                if (waterRelativeLayout.warterMart.density_val == 2) {
                    waterRelativeLayout.density_val = 120;
                } else if (waterRelativeLayout.warterMart.density_val == 3) {
                    waterRelativeLayout.density_val = 60;
                } else {
                    waterRelativeLayout.density_val = 180;
                }
                waterRelativeLayout.invalidate();
            }

        }
    }

    public Watermark getWarterMart(){
        if (waterRelativeLayout != null) {
            // May still be null when a layout is attached but no watermark was set on it.
            return  waterRelativeLayout.warterMart;
        }
        return null;
    }

    public void setWaterRelativeLayout(WaterRelativeLayout waterRelativeLayout){
        // Only stores the reference. Settings given to an earlier layout are not carried over, so
        // setWarterMart has to be called again for the new one.
        this.waterRelativeLayout = waterRelativeLayout;
    }
}
