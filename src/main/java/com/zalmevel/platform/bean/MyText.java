package com.zalmevel.platform.bean;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 输入的文字（x、y 为左上角，size 为字号）
 */
public class MyText extends Action {

    private final String text;
    private final float textSize;

    public MyText(float x, float y, float textSize, int color, String text) {
        super(x, y, (int) textSize, color);
        this.text = text;
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = fillPaint();
        paint.setTextSize(textSize);
        float lineY = startY - paint.ascent();
        for (String line : text.split("\\n")) {
            canvas.drawText(line, startX, lineY, paint);
            lineY += paint.getFontSpacing();
        }
    }
}
