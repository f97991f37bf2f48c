package com.elnovex.enote.draft.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Picks the ink colour in the settings: each tap goes to the next of the offered colours, and the
 * button shows the chosen one.
 */
public class StrokeColorPickButton extends Button implements View.OnClickListener {

    private static final int[] COLORS = { Color.BLACK, Color.BLUE, Color.RED, Color.rgb(0, 128, 0) };
    private int mColor = Color.BLACK;

    public StrokeColorPickButton(Context context) {
        this(context, null);
    }

    public StrokeColorPickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        show();
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        show();
    }

    private void show() {
        setBackgroundColor(mColor);
        setTextColor(Color.WHITE);
        setText("\u25CF");
    }

    @Override
    public void onClick(View v) {
        int next = 0;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == mColor) {
                next = (i + 1) % COLORS.length;
                break;
            }
        }
        setColor(COLORS[next]);
    }
}
