package com.elnovex.enote.draft.function.export;

/**
 * Typed text between handwritten words.
 */
public class TextData extends WordData {

    private final CharSequence mText;

    public TextData(CharSequence text, int start, int end) {
        super(start, end);
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }
}
