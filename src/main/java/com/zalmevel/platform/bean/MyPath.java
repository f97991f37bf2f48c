package com.zalmevel.platform.bean;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * 手绘路径；由已有路径（底部内容）建立时 isRegion 为 true，用于局部撤销时按区域判断
 */
public class MyPath extends Action {

    protected final Path path;
    private final boolean region;

    public MyPath(float x, float y, int size, int color) {
        super(x, y, size, color);
        path = new Path();
        path.moveTo(x, y);
        path.lineTo(x, y);
        region = false;
    }

    public MyPath(Path path, int size, int color, boolean isRegion) {
        super(0, 0, size, color);
        this.path = path;
        this.region = isRegion;
    }

    public Path getPath() {
        return path;
    }

    public boolean isRegion() {
        return region;
    }

    @Override
    public void move(float x, float y) {
        path.quadTo(stopX, stopY, (x + stopX) / 2, (y + stopY) / 2);
        super.move(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, strokePaint());
    }
}
