package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 色相条（0-360）：背景为彩虹渐变，setHue 通知监听者选中的色相
 */
public class HuePicker extends SeekBar {

    private OnHuePickedListener onHuePickedListener;
    private float hue;

    public HuePicker(Context context) {
        this(context, null);
    }

    public HuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        GradientDrawable rainbow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        rainbow.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setProgressDrawable(rainbow);
        setMax(360);
    }

    public void setOnHuePickedListener(OnHuePickedListener listener) {
        onHuePickedListener = listener;
    }

    public void setHue(float hue) {
        this.hue = Math.max(0, Math.min(360, hue));
        if (onHuePickedListener != null) {
            onHuePickedListener.onPicked(this.hue);
        }
    }

    public float getHue() {
        return hue;
    }

    public interface OnHuePickedListener {
        void onPicked(float pickedHue);
    }
}
