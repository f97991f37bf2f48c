package com.elnovex.eink.renderer;

/**
 * What renderers need to know of the screen they draw on: its density and the height of a line
 * of text in pixels.
 */
public class RenderContext {

    private final float screenDensity;
    private final float textHeight;

    public RenderContext(float screenDensity, float textHeight) {
        this.screenDensity = screenDensity;
        this.textHeight = textHeight;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    public float getTextHeight() {
        return textHeight;
    }
}
