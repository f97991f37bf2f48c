package com.nj.wellsign.young.quill;

/**
 * Maps page coordinates to view coordinates: a page point (x, y) is shown at
 * (x * scale + originX, y * scale + originY). Page coordinates are relative to the page width, so
 * scale is the page's width in view pixels. factor is the zoom relative to the page fitted into
 * its view (1 when fitted); text and pen sizes grow with it.
 */
public class Transformation {
    public float originX;
    public float originY;
    public float scale;
    public float factor;
    /** Where the page was moved to from its fitted place; 0, 0 while it is not moved. */
    public float offsetX;
    public float offsetY;

    public Transformation() {
        this(0f, 0f, 1f);
    }

    public Transformation(float originX, float originY, float scale) {
        this.originX = originX;
        this.originY = originY;
        this.scale = scale;
        this.factor = 1f;
    }

    public float mapX(float x) {
        return x * scale + originX;
    }

    public float mapY(float y) {
        return y * scale + originY;
    }
}
