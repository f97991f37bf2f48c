/*
 * A WebView from the com.tencent.smtt.sdk library that paints nothing itself. It forwards
 * watermark settings to a WaterRelativeLayout supplied through setWaterRelativeLayout, which does
 * the drawing. Until that layout is set, setShowWaterMark and setWarterMart do nothing and
 * getWarterMart returns null.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.zalmevel.platform.bean.Watermark;

public class WaterMarkTbsWebView extends WebView {
    private WaterRelativeLayout waterRelativeLayout;

    public WaterMarkTbsWebView(Context context) {
        super(context);
        init();
    }

    public WaterMarkTbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public WaterMarkTbsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // Writes the layout's public field and invalidates it so the new flag shows on the
            // layout's next draw.
            waterRelativeLayout.isShowWaterMark = isShowWaterMark;
            waterRelativeLayout.invalidate();
        }

    }
    /**
     * Writes the layout's public fields directly, under the same rules as
     * WaterRelativeLayout.setWarterMart. A null value is stored without changing the flag or
     * redrawing. 2 becomes 120, 3 becomes 60, and any other value gives the default 180.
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
            // Returns whatever the layout holds. That is null if nothing was set there, and it
            // also reflects values written to the layout's field by other code.
            return  waterRelativeLayout.warterMart;
        }
        return null;
    }

    public void setWaterRelativeLayout(WaterRelativeLayout waterRelativeLayout){
        // Replaces any earlier layout without copying settings across. The new layout keeps its
        // own watermark state until setWarterMart is called again.
        this.waterRelativeLayout = waterRelativeLayout;
    }
}
