package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 饱和度/明度选择框：横向为饱和度，纵向为明度（上亮下暗），色相由 refreshSatValPicker 给出；
 * 选中或色相变化时回调当前颜色和它的十六进制文字
 */
public class SatValPicker extends View {

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue = 0f;
    private float saturation = 1f;
    private float value = 1f;
    private boolean canUpdateHexVal = true;
    private OnColorSelectedListener onColorSelectedListener;

    public SatValPicker(Context context) {
        this(context, null);
    }

    public SatValPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    public boolean isCanUpdateHexVal() {
        return canUpdateHexVal;
    }

    public void setCanUpdateHexVal(boolean canUpdateHexVal) {
        this.canUpdateHexVal = canUpdateHexVal;
    }

    /**
     * 设置饱和度和明度（0-1）；notify 为 true 时立即回调
     */
    public void setSaturationAndValue(float saturation, float value, boolean notify) {
        this.saturation = clamp(saturation);
        this.value = clamp(value);
        invalidate();
        if (notify) {
            notifyColor();
        }
    }

    /**
     * 色相改变：重画并回调新颜色
     */
    public void refreshSatValPicker(float hue) {
        this.hue = hue;
        invalidate();
        notifyColor();
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    private void notifyColor() {
        if (onColorSelectedListener != null) {
            int color = getColor();
            onColorSelectedListener.onColorSelected(color, String.format("#%06X", 0xFFFFFF & color));
        }
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hue, 1f, 1f});
        Shader saturationShader = new LinearGradient(0, 0, w, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader valueShader = new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        boxPaint.setShader(new ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, w, h, boxPaint);
        float x = saturation * w;
        float y = (1f - value) * h;
        canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                setSaturationAndValue(event.getX() / getWidth(), 1f - event.getY() / getHeight(), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int pickedColor, String strPickedColor);
    }
}
