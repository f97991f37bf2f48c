package com.elnovex.pennable.content.ink;

import android.graphics.Color;

/**
 * How new strokes are drawn: colour and width.
 */
public class DrawingAttributes {

    private int color = Color.BLACK;
    private float width = 3f;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
