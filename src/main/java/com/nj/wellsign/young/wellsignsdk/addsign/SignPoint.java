package com.nj.wellsign.young.wellsignsdk.addsign;

/**
 * A point of a saved signature's stroke, in the signature's own coordinates.
 */
public class SignPoint {
    private final float x;
    private final float y;

    public SignPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
