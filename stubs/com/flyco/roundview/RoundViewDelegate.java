// Stand-in for FlycoRoundView (com.flyco.roundview): the rounded background (fill, stroke, corner
// radius) that a round view draws behind itself.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    public RoundViewDelegate(View view) {
        this.view = view;
        strokeWidth = dp(1);
        cornerRadius = dp(4);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, view.getResources().getDisplayMetrics());
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public void setCornerRadius(int radiusDp) {
        cornerRadius = dp(radiusDp);
        apply();
    }

    public void setStrokeWidth(int widthDp) {
        strokeWidth = dp(widthDp);
        apply();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    void apply() {
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        background.setStroke(strokeWidth, strokeColor);
        view.setBackground(background);
    }
}
