package com.elnovex.eink.style;

import android.graphics.Matrix;

/**
 * The transformation applied to a node on top of its layout (identity after a move).
 */
public class Transform {

    private final Matrix value;

    public Transform(Matrix value) {
        this.value = value;
    }

    public Matrix getValue() {
        return value;
    }
}
