/*
 * A RelativeLayout that paints the WaterUtil watermark on each draw, over its children by default.
 * Its show flag, Watermark and density value are public because WaterMarkWebView and
 * WaterMarkTbsWebView write them directly instead of calling setWarterMart. Those writers repeat
 * this class's mapping, so a change to the mapping has to be made in all three places. init
 * prepares the paint and the line gap once per constructor.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterRelativeLayout extends RelativeLayout {
    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();

    public boolean isShowWaterMark;
    private int offsetTop = 30;
    private int water_line_offset;
    private int lineOffice = 220;
    /**
     * Holds the mapped value (180, 120 or 60), not the raw Watermark.density_val. The web views
     * write it directly.
     */
    public int density_val = 180;
    public Watermark warterMart;
    /**
     * True by default, unlike WaterLinelayout and WaterTextView, which start with the mark
     * underneath.
     */
    private boolean isWaterOnTop = true;



    public WaterRelativeLayout(Context context) {
        super(context);
        init();
    }
    public WaterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            // Needed so the framework runs draw for this layout even without a background.
            setWillNotDraw(false);
        }
    }

    public void setWaterOnTop(boolean topWater){
        // Does not redraw. The new order applies from the next draw.
        this.isWaterOnTop = topWater;
    }
    /**
     * A null watermark is stored without changing the flag or redrawing. 2 maps to 120 and 3 maps
     * to 60. Other values give the default 180.
     */
    public void setWarterMart(Watermark warterMart, boolean isShowWaterMark){
        this.warterMart = warterMart;
        if (this.warterMart != null) {
            this.isShowWaterMark = isShowWaterMark;
            if (this.warterMart.density_val == 2) {
                density_val = 120;
            } else if (this.warterMart.density_val == 3) {
                density_val = 60;
            } else {
                density_val = 180;
            }
            invalidate();
        }
    }


    @Override
    public void draw(Canvas canvas) {
        if (isWaterOnTop){
            super.draw(canvas);
            // Drawn after super.draw, so the mark covers the children.
            WaterUtil.drawWater(canvas,paint,warterMart,getWidth(),getHeight(),isShowWaterMark,offsetTop,lineOffice,density_val,water_line_offset);
        }else{
            // Drawn first, so the background and the children can hide it.
            WaterUtil.drawWater(canvas,paint,warterMart,getWidth(),getHeight(),isShowWaterMark,offsetTop,lineOffice,density_val,water_line_offset);
            super.draw(canvas);
        }

    }

}
