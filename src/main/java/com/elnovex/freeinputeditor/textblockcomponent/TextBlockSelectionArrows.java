package com.elnovex.freeinputeditor.textblockcomponent;

/**
 * The handles of a word selection in a text block on the ink page.
 */
public final class TextBlockSelectionArrows {

    private TextBlockSelectionArrows() {
    }

    /** Told when a drag of a selection handle ends. */
    public interface OnTextBlockSelectionArrowDragListener {
        void onSelectionArrowDragFinish();
    }
}
