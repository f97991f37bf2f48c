package com.zalmevel.platform.util;

import java.io.Serializable;

/**
 * 悬浮球在屏幕上的位置（随 intent 传给网页页面，恢复时放回原处）
 */
public class LocationValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
