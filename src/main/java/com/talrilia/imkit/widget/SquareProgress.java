package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 方形遮罩进度：未完成的部分用半透明黑色从上往下盖住（视频/图片发送中）。
 */
public class SquareProgress extends View {
    private final Paint mask = new Paint();
    private float progress;

    public SquareProgress(Context context) {
        this(context, null);
    }

    public SquareProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(0x88000000);
    }

    /** Percent, clamped to 0..100. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        postInvalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float covered = getHeight() * (100 - progress) / 100f;
        canvas.drawRect(0, 0, getWidth(), covered, mask);
    }
}
