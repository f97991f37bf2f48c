/*
 * Keeps a Watermark, a show flag and a density value derived by setWarterMart. Each draw passes
 * these, with the view size and fixed spacing, to WaterUtil.drawWater. init sets the paint color
 * and text size and the line gap from resources once per constructor. The order relative to the
 * items comes from isWaterShowBottom, and that setter does not redraw.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

/**
 * RecyclerView that paints the WaterUtil watermark over its items by default, or beneath them
 * after setWaterShowBottom(true).
 */
public class WaterRecycleView extends RecyclerView {
    private boolean isWaterShowBottom;

    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();

    /**
     * These spacing values never change after construction and are passed to drawWater as they
     * are.
     */
    private int offsetTop = 30;
    private int water_line_offset;
    private int lineOffice = 220;
    private int density_val = 180;
    public WaterRecycleView(Context context) {
        super(context);
        init();
    }
    public WaterRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public WaterRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The offset is 0 only before this first run, so the block executes once per construction.
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
        }
    }

    private boolean isShowWaterMark;
    /**
     * Stays null until setWarterMart is called. drawWater receives null in that case.
     */
    private Watermark warterMart;

    public void setWaterShowBottom(boolean isWaterShowBottom){
        // No invalidate here. The change shows on the next draw, for example the next scroll.
        this.isWaterShowBottom = isWaterShowBottom;
    }
    /**
     * A null watermark is stored without changing the flag or redrawing. density_val 2 maps to 120
     * and 3 maps to 60. Other values give the default 180.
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
        if (isWaterShowBottom) {
            // Painted before super.draw, so the background and item views cover it.
            WaterUtil.drawWater(canvas,paint,warterMart,getWidth(),getHeight(),isShowWaterMark,offsetTop,lineOffice,density_val,water_line_offset);
            super.draw(canvas);
        }else{
            super.draw(canvas);
            // Painted after super.draw, so it sits over every item.
            WaterUtil.drawWater(canvas,paint,warterMart,getWidth(),getHeight(),isShowWaterMark,offsetTop,lineOffice,density_val,water_line_offset);
        }
    }
}
