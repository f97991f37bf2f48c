package com.zaltero.gsdk.utils;

/**
 * Width and height in whole units (pixels of an image or an image frame), filled by the image
 * wrappers.
 */
public class Size {
    private int width;
    private int height;

    public Size() {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
