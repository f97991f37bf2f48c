package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆角色块上的文字（如无头像时的姓名缩写）。
 */
public class RaduisTextView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public RaduisTextView(Context context) {
        this(context, null);
    }

    public RaduisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        background.setColor(0xFF4A90E2);
        setBackground(background);
    }

    /** The block's colour as "#rrggbb"; an empty or bad colour keeps the current one. */
    public void setBackgroungColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            background.setColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        } catch (IllegalArgumentException e) {
            return;
        }
        invalidate();
    }
}
