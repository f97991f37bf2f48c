/*
 * Decides whether a pointer trace was a tap. It grows a bounding box over every traced point and
 * compares the box's width and height with a tolerance given in dp. Call stratTrace on the first
 * point, trace on each later point, then isClick, getX and getY.
 */
package com.elnovex.freeinputeditor.utils;

import android.content.res.Resources;
import android.graphics.RectF;
import android.util.TypedValue;

public class Clicker {
    private static final float DEFAULT_TOLERANCE = 10f;

    private final RectF rect = new RectF();
    private float tolerance = DEFAULT_TOLERANCE;
    /**
     * Pixels per dp, found by converting 1 dip with the system display metrics; isClick scales the
     * tolerance by it.
     */
    private float density;

    public Clicker() {
        this.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, Resources.getSystem().getDisplayMetrics());
    }

    public void stratTrace(float x, float y) {
        this.rect.left = x;
        this.rect.right = x;
        this.rect.top = y;
        this.rect.bottom = y;
    }

    public void trace(float x, float y) {
        this.rect.left = Math.min(x, this.rect.left);
        this.rect.right = Math.max(x, this.rect.right);
        this.rect.top = Math.min(y, this.rect.top);
        this.rect.bottom = Math.max(y, this.rect.bottom);
    }

    /**
     * With density 2 and the default tolerance of 10, a box up to 20 px wide and 20 px tall still
     * counts as a click.
     */
    public boolean isClick() {
        return (rect.width() <= tolerance * density) &&
                (rect.height() <= tolerance * density);
    }

    public void setTolearte(float tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Centre of the traced box, not the last point.
     */
    public float getX() {
        return rect.left + rect.width() / 2f;
    }

    public float getY() {
        return rect.top + rect.height() / 2f;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
