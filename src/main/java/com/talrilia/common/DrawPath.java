package com.talrilia.common;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * 手写/批注中的一笔：路径与画它的画笔。
 */
public class DrawPath {
    private final Path path;
    private final Paint paint;

    public DrawPath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}
