package com.elnovex.eink.renderer;

/**
 * A renderer that is placed by its parent: it works out the size it wants (measure), then is put
 * at a place (layout).
 */
public interface Layoutable {

    void measure();

    float getDesiredWidth();

    float getDesiredHeight();

    /** Puts the renderer's top left corner at (left, top) of its parent. */
    void layout(float left, float top);
}
