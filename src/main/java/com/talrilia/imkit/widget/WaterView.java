/*
 * Draws a tiled text watermark across the view by passing its paint, size and spacing values to
 * WaterUtil.drawWater on every draw; setWarterMart supplies the watermark and the show flag and
 * requests a redraw.
 */
package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterView extends View {

    /**
     * Set up once in init with the water_color colour and a text-size dimension.
     */
    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    /**
     * Fixed layout values passed straight to drawWater together with density_val and
     * water_line_offset.
     */
    private int offsetTop = 30;
    private int lineOffice = 220;
    /**
     * Spacing passed to drawWater; it stays 180 until setWarterMart maps a density level.
     */
    private int density_val = 180;
    private Watermark warterMart;
    private int water_line_offset;
    public boolean isShowWaterMark;

    public WaterView(Context context) {
        super(context);
        init();
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // water_line_offset stays 0 until this block runs, so it doubles as the set-up flag.
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            // Set the text size
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            // Rotate by -15 degrees
            matrix.setRotate(-15);

            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
        }
    }

    /**
     * Level 2 maps to spacing 120 and level 3 to 60. Any other level gives the default 180. A null watermark leaves the flag and spacing unchanged and skips the redraw.
     */
    public void setWarterMart(Watermark warterMart, boolean isShowWaterMark) {
        // The field is replaced even when the argument is null, so draw then passes a null
        // watermark.
        this.warterMart = warterMart;
        if (this.warterMart != null) {
            this.isShowWaterMark = isShowWaterMark;
            // map the watermark density level to the spacing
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
        // The watermark is drawn before super.draw, so the view's own background and content are
        // painted after it.
        WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
        super.draw(canvas);
    }

}
