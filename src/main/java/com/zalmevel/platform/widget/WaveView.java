package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水位进度（活体检测的进度）：水位比例 0-1，showWave 时水面为波浪并持续移动
 */
public class WaveView extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float waterLevelRatio = 0f;
    private boolean showWave = false;
    private float waveShift = 0f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#66037BFF"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#037BFF"));
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public boolean isShowWave() {
        return showWave;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        float r = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        Path circle = new Path();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        float level = h * (1f - waterLevelRatio);
        path.reset();
        path.moveTo(0, h);
        float amplitude = showWave ? h * 0.04f : 0f;
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * x / w + waveShift;
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, borderPaint);
        if (showWave && getVisibility() == VISIBLE) {
            waveShift += 0.15f;
            postInvalidateOnAnimation();
        }
    }
}
