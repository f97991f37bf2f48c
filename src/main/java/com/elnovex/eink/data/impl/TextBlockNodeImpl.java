package com.elnovex.eink.data.impl;

import android.graphics.RectF;

import com.elnovex.eink.data.draft.TextBlockNode;

/**
 * The text block of an ink page whose children are paragraphs (ParagraphNodes), laid out one under
 * the other; its block styles (TextBlockStyle, Padding) are its attributes.
 */
public class TextBlockNodeImpl extends TextBlockNode {

    public TextBlockNodeImpl(RectF bounds, float textSize) {
        super(bounds, textSize);
    }
}
