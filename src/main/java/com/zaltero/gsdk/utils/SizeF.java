package com.zaltero.gsdk.utils;

/**
 * Width and height in PDF units (a page, a watermark or reflowed content), filled by the native
 * library through the wrappers.
 */
public class SizeF {
    private float width;
    private float height;

    public SizeF() {
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
