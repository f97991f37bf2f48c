/*
 * Keeps a Watermark, a show flag and a density value derived by setWarterMart. Each draw passes
 * these, with its size and fixed spacing, to WaterUtil.drawWater. init sets up the paint and line
 * gap from resources once per constructor. setWaterOnTop decides whether the mark is painted
 * before or after the TextView's own drawing, and it does not itself trigger a redraw.
 */
package com.zalmevel.platform.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

/**
 * TextView that paints the WaterUtil watermark beneath its text by default, or above it after
 * setWaterOnTop(true).
 */
@SuppressLint("AppCompatCustomView")
public class WaterTextView extends TextView {
    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    private int water_line_offset;
    public boolean isShowWaterMark;

    private int offsetTop = 30;
    private int lineOffice = 220;
    /**
     * Holds the mapped value 180, 120 or 60 rather than the raw Watermark setting.
     */
    private int density_val = 180;
    private Watermark warterMart;
    private boolean isWaterOnTop;

    public WaterTextView(Context context) {
        super(context);
        init();
    }

    public WaterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The offset is 0 at construction, so the block runs once per constructor call.
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            // Clears will-not-draw so the draw override is called for this view.
            setWillNotDraw(false);
        }
    }

    /**
     * A null watermark is stored but leaves the flag unchanged and triggers no redraw. density_val
     * 2 maps to 120 and 3 maps to 60. Any other value gives the default 180.
     */
    public void setWarterMart(Watermark warterMart, boolean isShowWaterMark) {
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
        if (isWaterOnTop) {
            super.draw(canvas);
            // Painted after the text, so the mark covers it.
            WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);

        } else {
            // Painted first, so the background and the text draw over it.
            WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
            super.draw(canvas);

        }

    }

    public void setWaterOnTop(boolean topWater) {
        // Stored only. The new order shows on the next draw.
        this.isWaterOnTop = topWater;
    }
}
