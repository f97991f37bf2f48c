package com.talrilia.imageloader.core.assist;

/**
 * 目标尺寸：解码时按它缩小图片。
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
