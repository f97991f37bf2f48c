package com.zaltero.gsdk.pdf.pageobjects;

import com.zaltero.gsdk.pdf.Font;

/**
 * Text state of a text page object: its font, font size and text rendering mode (0 to 7, fill,
 * stroke, ... clip).
 */
public class TextState {
    public Font font;
    public float fontSize;
    public int textMode;

    public TextState() {
    }
}
