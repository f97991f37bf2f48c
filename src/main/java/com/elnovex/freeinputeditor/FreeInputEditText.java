package com.elnovex.freeinputeditor;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * The text of the free input editor: takes the candidates of handwriting and voice input at the
 * cursor. While handwriting is being recognized, the best candidate so far stands in the text
 * from where the writing began up to the cursor, and is replaced as recognition goes on, until a
 * candidate is chosen or the cursor leaves it.
 */
public class FreeInputEditText extends EditableTextView {

    /** Start of the candidate being composed (it runs to the cursor); -1 when there is none. */
    private int candidateStart = -1;

    public FreeInputEditText(Context context) {
        super(context);
    }

    public FreeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The cursor's offset in the text. */
    public int getCursorPositon() {
        return getSelectionEnd();
    }

    /**
     * The composed candidate ends when text gets selected or the cursor moves before its start;
     * it then stays in the text as written.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (candidateStart >= 0 && (selStart != selEnd || selEnd < candidateStart)) {
            candidateStart = -1;
        }
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        onScrollChanged(horiz, vert);
    }

    /**
     * The text scrolled to (horiz, vert): a composed candidate whose line went out of sight ends
     * where it stands (scrolling that keeps the cursor in view leaves it).
     */
    public void onScrollChanged(int horiz, int vert) {
        Layout layout = getLayout();
        if (candidateStart < 0 || layout == null) {
            return;
        }
        int line = layout.getLineForOffset(getCursorPositon());
        int visibleHeight = getHeight() - getTotalPaddingTop() - getTotalPaddingBottom();
        if (layout.getLineBottom(line) <= vert || layout.getLineTop(line) >= vert + visibleHeight) {
            candidateStart = -1;
        }
    }

    /**
     * The recognizer's best candidate so far for the writing that began at offset i: it replaces
     * the text from i to the cursor, and the cursor follows it.
     */
    public void updateCandidate(int i, String candidate) {
        int cursor = getCursorPositon();
        int start = Math.max(0, Math.min(i, cursor));
        int end = Math.min(length(), Math.max(i, cursor));
        getEditableText().replace(start, end, candidate);
        setSelection(start + candidate.length());
        candidateStart = start;
    }

    /**
     * A chosen candidate: handwriting's replaces the composed candidate (or the selection);
     * voice input's goes in at the cursor over the selection, leaving a composed candidate as it is.
     */
    public void selectCandidate(String text, boolean isVoice) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (!isVoice && candidateStart >= 0 && candidateStart <= end) {
            start = candidateStart;
        }
        candidateStart = -1;
        getEditableText().replace(start, end, text);
        setSelection(start + text.length());
    }

    /** Deletes length characters before the cursor; the composed candidate ends. */
    public void deleteCandidate(int length) {
        candidateStart = -1;
        delete(length);
    }
}
