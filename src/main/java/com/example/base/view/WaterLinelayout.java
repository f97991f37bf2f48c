/*
 * LinearLayout that paints the WaterUtil2 watermark over or beneath its children. setWarterMart
 * stores the watermark and its visibility and maps its density level to a column gap.
 * setWaterOnTop picks the layer, and draw passes the stored spacing to WaterUtil2.drawWater.
 */
package com.example.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.base.R;
import com.example.base.util.WaterUtil2;
import com.zalmevel.platform.bean.Watermark;

public class WaterLinelayout extends LinearLayout {
    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    private Watermark warterMart;
    private int offsetTop = 30;
    private int lineOffice = 220;
    private int density_val = 180;
    private int water_line_offset;
    public boolean isShowWaterMark;
    private boolean isWaterOnTop;

    public void setWaterOnTop(boolean isWaterOnTop) {
        this.isWaterOnTop = isWaterOnTop;
    }

    public WaterLinelayout(Context context) {
        super(context);
        init();
    }

    public WaterLinelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The guard skips this setup once water_line_offset holds a non-zero dimension.
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            // A ViewGroup skips its own draw by default, and clearing that flag lets the draw
            // override below run.
            setWillNotDraw(false);
        }
    }

    public void setWarterMart(Watermark warterMart, boolean isShowWaterMark) {
        this.warterMart = warterMart;
        // With a null watermark, the method returns before touching isShowWaterMark or the gap and
        // without invalidating, so their earlier values remain.
        if (this.warterMart == null) return;
        this.isShowWaterMark = isShowWaterMark;
        // Density level 2 or 3 narrows the column gap to 120 or 60 px. Other levels use the
        // default gap of 180.
        if (warterMart.density_val == 2) {
            density_val = 120;
        } else if (warterMart.density_val == 3) {
            density_val = 60;
        } else {
            density_val = 180;
        }

        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Calling super.draw first puts the watermark over the children, while calling it last
        // lets the children cover it.
        if (isWaterOnTop) {
            super.draw(canvas);
            WaterUtil2.drawWater(canvas, paint, warterMart, getWidth(),  getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
        } else {
            WaterUtil2.drawWater(canvas, paint, warterMart, getWidth(),  getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
            super.draw(canvas);
        }
    }
}
