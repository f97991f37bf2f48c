/*
 * A LinearLayout that hands watermark painting to WaterUtil.drawWater on every draw. It passes its
 * size and fixed spacing along with the Watermark and density value stored by setWarterMart. init
 * prepares the paint and the line gap. setWaterOnTop chooses whether the mark is painted after
 * super.draw, over the children, or before it, underneath; by default it is painted before.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterLinelayout extends LinearLayout {
    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    public boolean isShowWaterMark;
    private int offsetTop = 30;
    private int water_line_offset;
    private int lineOffice = 220;
    private int density_val = 180;
    private Watermark warterMart;
    private boolean isWaterOnTop;

    public WaterLinelayout(Context context) {
        super(context);
        init();
    }
    public WaterLinelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // water_line_offset is still 0 when the constructor calls this, so the block runs during
        // construction.
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            // Unlike the frame and scroll layouts, the color comes from a resource, so a theme or
            // flavor can change it.
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            // Clears will-not-draw so the framework calls the draw override even when there is no
            // background.
            setWillNotDraw(false);
        }
    }
    public void setWaterOnTop(boolean topWater){
        // Does not invalidate. The new order applies from the next draw.
        this.isWaterOnTop = topWater;
    }
    /**
     * A null watermark is stored but leaves the flag unchanged and triggers no redraw. density_val
     * 2 maps to 120 and 3 maps to 60. Any other value gives the default 180.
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
            WaterUtil.drawWater(canvas,paint,warterMart,getWidth(),getHeight(),isShowWaterMark,offsetTop,lineOffice,density_val,water_line_offset);
        }else{
            // Painted before super.draw, so an opaque background or child paints over it.
            WaterUtil.drawWater(canvas,paint,warterMart,getWidth(),getHeight(),isShowWaterMark,offsetTop,lineOffice,density_val,water_line_offset);
            super.draw(canvas);
        }

    }
}
