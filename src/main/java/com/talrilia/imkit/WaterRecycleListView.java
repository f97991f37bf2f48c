/*
 * A RecyclerView that paints a watermark either below or above its content. setWarterMart stores
 * the watermark, maps its density level to a spacing value and calls invalidate. setWaterOnTop
 * picks the layer. draw calls WaterUtil.drawWater only while isShowWaterMark is true, placing the
 * call before super.draw or after it. The text paint is built from resources at construction,
 * using a different color resource from the ListView variant.
 */
package com.talrilia.imkit;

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
 * 水印列表
 */
public class WaterRecycleListView extends RecyclerView {

    private Watermark warterMart;
    public boolean isShowWaterMark;
    private TextPaint paint = new TextPaint();
    private int water_line_offset;
    public Matrix matrix = new Matrix();
    /**
     * The default is false, which puts the watermark beneath the items.
     */
    private boolean isWaterOnTop;


    public WaterRecycleListView(Context context) {
        super(context);
        init();
    }

    public WaterRecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterRecycleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The field starts at 0, so the first init call always runs this block. After that, the
        // stored offset stops later calls from repeating the setup.
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
        }
    }

    private int offsetTop = 30;
    private int lineOffice = 220;
    private int density_val = 180;

    /**
     * No invalidate is called here, so the new layer takes effect only on the next draw, for
     * example after the next setWarterMart with a non-null watermark.
     */
    public void setWaterOnTop(boolean flg){
        this.isWaterOnTop = flg;
    }

    /**
     * A null watermark clears the field but keeps the show flag and spacing, and skips the redraw.
     * Level 2 gives 120, level 3 gives 60, and other levels the default 180.
     */
    public void setWarterMart(Watermark warterMart, boolean isShowWaterMark) {
        this.warterMart = warterMart;
        if (null != this.warterMart) {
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
        // When the flag is false, WaterUtil is skipped entirely and only the list content is
        // drawn. The flag changes only through setWarterMart with a non-null watermark, or by
        // writing the public field directly.
        if (isShowWaterMark) {
            if (isWaterOnTop) {
                // Drawing the children first and the watermark second leaves the watermark over
                // the items.
                super.draw(canvas);
                WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
            } else {
                // The watermark is drawn first, so the items cover it.
                WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
                super.draw(canvas);
            }
        } else super.draw(canvas);
    }
}
