package com.elnovex.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.freeinputeditor.R;
import com.elnovex.freeinputeditor.utils.ClipboardUtil;

/**
 * Text input into a text block of an ink page: the cursor, a word selection, typing, deleting,
 * copy and paste. Points are in the page view's coordinates; the block's characters wrap at the
 * width of its rectangle, one line being 1.25 times the text size.
 */
public class TextBlockInputUI implements CompositeUI.DrawableUI {

    private static final float LINE_SPACING = 1.25f;

    private final View host;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint();
    private TextBlockNode node;

    private int cursor;
    private int selStart;
    private int selEnd;
    private boolean cursorVisible = true;
    private boolean selectionVisible = true;

    /** While a finger drags a selection: the end that stays; -1 otherwise. */
    private int dragAnchor = -1;

    /** Caret x (from the block's left) and line of each caret index 0..count. */
    private float[] caretX = new float[1];
    private int[] caretLine = new int[1];

    private PopupWindow pastePopup;

    public TextBlockInputUI(View host) {
        this.host = host;
    }

    /** The block that the input goes to; the cursor goes to its end. */
    public void setTextBlockNode(TextBlockNode node) {
        this.node = node;
        cursor = node == null ? 0 : node.getCharCount();
        selStart = selEnd = cursor;
        host.invalidate();
    }

    public TextBlockNode getTextBlockNode() {
        return node;
    }

    // ---- editing ----

    /** Types text over the selection, or at the cursor. */
    public void inputText(String text) {
        if (node == null) {
            return;
        }
        if (isSelectWord()) {
            deleteSelection();
        }
        node.insert(cursor, text);
        cursor += text.length();
        selStart = selEnd = cursor;
        host.invalidate();
    }

    /** Deletes the character before the cursor. */
    public void deleteText() {
        if (node == null) {
            return;
        }
        if (isSelectWord()) {
            deleteSelection();
        } else if (cursor > 0) {
            node.delete(cursor - 1, cursor);
            cursor--;
            selStart = selEnd = cursor;
        }
        host.invalidate();
    }

    public void deleteSelection() {
        if (node == null || !isSelectWord()) {
            return;
        }
        int start = Math.min(selStart, selEnd);
        node.delete(start, Math.max(selStart, selEnd));
        cursor = selStart = selEnd = start;
        host.invalidate();
    }

    public void paste(Context context) {
        CharSequence text = ClipboardUtil.getText(context);
        hidePasteButton();
        if (text != null) {
            inputText(text.toString());
        }
    }

    /** The character before the cursor, or null at the block's start. */
    public CharNode getCursorCharNode() {
        if (node == null || cursor == 0) {
            return null;
        }
        return node.getCharAt(cursor - 1);
    }

    // ---- selection ----

    public boolean isSelectWord() {
        return node != null && selStart != selEnd;
    }

    /** Selects all of the block's text, or nothing. */
    public void setSelection(boolean selected) {
        if (node == null) {
            return;
        }
        if (selected) {
            selStart = 0;
            selEnd = cursor = node.getCharCount();
            selectionVisible = true;
        } else {
            selStart = selEnd = cursor;
        }
        host.invalidate();
    }

    public void cancelSelected() {
        selStart = selEnd = cursor;
        host.invalidate();
    }

    public void hideSelectionStatu() {
        selectionVisible = false;
        dragAnchor = -1;
        hidePasteButton();
        host.invalidate();
    }

    public void setWordSelectionVisiable(boolean visible) {
        selectionVisible = visible;
        host.invalidate();
    }

    public void setCursorVisiable(boolean visible) {
        cursorVisible = visible;
        host.invalidate();
    }

    /**
     * The selected text; where the block wraps a line inside the selection, a line break stands,
     * so that the text keeps its lines where it is pasted.
     */
    public String getSelectionStringWithBreak() {
        if (!isSelectWord()) {
            return "";
        }
        layoutChars();
        int start = Math.min(selStart, selEnd);
        int end = Math.max(selStart, selEnd);
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (i > start && caretLine[i] > caretLine[i - 1] && node.getCharAt(i - 1).getChar() != '\n') {
                sb.append('\n');
            }
            sb.append(node.getCharAt(i).getChar());
        }
        return sb.toString();
    }

    /**
     * A finger's long press in the block: the word at the cursor is selected (a run of letters or
     * digits, else the one character after the cursor, or before it at the end).
     */
    public void doFingleSelection(TextBlockNode textNode) {
        if (textNode != null && textNode != node) {
            setTextBlockNode(textNode);
        }
        selectWordAtCursor();
    }

    /** A pen's long press: puts the cursor there and selects the word; true when a word got selected. */
    public boolean doHandleLongEvent(PointF point) {
        if (node == null || !contains(point.x, point.y)) {
            return false;
        }
        setCursor(point);
        selectWordAtCursor();
        return isSelectWord();
    }

    private void selectWordAtCursor() {
        if (node == null || node.getCharCount() == 0) {
            return;
        }
        int count = node.getCharCount();
        int start = cursor;
        int end = cursor;
        while (start > 0 && isWordChar(node.getCharAt(start - 1).getChar())) {
            start--;
        }
        while (end < count && isWordChar(node.getCharAt(end).getChar())) {
            end++;
        }
        if (start == end) {
            if (cursor < count && node.getCharAt(cursor).getChar() != '\n') {
                end = cursor + 1;
            } else if (cursor > 0 && node.getCharAt(cursor - 1).getChar() != '\n') {
                start = cursor - 1;
            }
        }
        selStart = start;
        selEnd = end;
        cursor = end;
        selectionVisible = true;
        // The press that made the selection no longer drags one: its moves leave the word selected.
        dragAnchor = -1;
        host.invalidate();
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) && Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BASIC_LATIN;
    }

    // ---- cursor and touch ----

    /** Puts the cursor at the caret place nearest to point; the selection ends. */
    public void setCursor(PointF point) {
        if (node == null) {
            return;
        }
        cursor = indexAt(point.x, point.y);
        selStart = selEnd = cursor;
        host.invalidate();
    }

    public PointF getCursorTop() {
        if (node == null) {
            return null;
        }
        layoutChars();
        RectF bounds = node.getBounds();
        return new PointF(bounds.left + caretX[cursor], bounds.top + caretLine[cursor] * lineHeight());
    }

    public PointF getCursorBottom() {
        PointF top = getCursorTop();
        if (top != null) {
            top.y += lineHeight();
        }
        return top;
    }

    /**
     * A finger in the block: a press puts the cursor (or, on a selection's end, takes that end),
     * a move selects from where it went down. False for a touch outside the block.
     */
    public boolean onTextBlockEvent(MotionEvent me) {
        if (node == null) {
            return false;
        }
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isSelectWord() && isInStartOrEndArea(me)) {
                    int index = indexAt(me.getX(), me.getY());
                    boolean nearStart = Math.abs(index - Math.min(selStart, selEnd))
                            <= Math.abs(index - Math.max(selStart, selEnd));
                    dragAnchor = nearStart ? Math.max(selStart, selEnd) : Math.min(selStart, selEnd);
                    return true;
                }
                if (!contains(me.getX(), me.getY())) {
                    dragAnchor = -1;
                    return false;
                }
                hidePasteButton();
                cursor = indexAt(me.getX(), me.getY());
                selStart = selEnd = cursor;
                dragAnchor = cursor;
                host.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragAnchor < 0) {
                    return false;
                }
                cursor = indexAt(me.getX(), me.getY());
                selStart = Math.min(dragAnchor, cursor);
                selEnd = Math.max(dragAnchor, cursor);
                selectionVisible = true;
                host.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragging = dragAnchor >= 0;
                dragAnchor = -1;
                return dragging;
        }
        return false;
    }

    /** True when the touch is within a line's height of the selection's start or end caret. */
    public boolean isInStartOrEndArea(MotionEvent me) {
        if (!isSelectWord()) {
            return false;
        }
        return nearCaret(Math.min(selStart, selEnd), me.getX(), me.getY())
                || nearCaret(Math.max(selStart, selEnd), me.getX(), me.getY());
    }

    private boolean nearCaret(int index, float x, float y) {
        layoutChars();
        RectF bounds = node.getBounds();
        float cx = bounds.left + caretX[index];
        float cy = bounds.top + (caretLine[index] + 0.5f) * lineHeight();
        float reach = lineHeight();
        return Math.abs(x - cx) <= reach && Math.abs(y - cy) <= reach;
    }

    // ---- paste button ----

    /**
     * A pen's tap in the block while the clipboard holds text: the cursor goes there and a paste
     * button shows over it. False (nothing shown) otherwise.
     */
    public boolean showPasteByPen(float x, float y) {
        if (node == null || !contains(x, y) || !ClipboardUtil.hasContent(host.getContext())) {
            return false;
        }
        setCursor(new PointF(x, y));
        if (host.getWindowToken() == null) {
            return false;
        }
        if (pastePopup == null) {
            Button paste = new Button(host.getContext());
            paste.setId(R.id.free_input_paste);
            paste.setText(R.string.free_input_paste);
            paste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paste(host.getContext());
                }
            });
            pastePopup = new PopupWindow(paste, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int[] location = new int[2];
        host.getLocationOnScreen(location);
        PointF top = getCursorTop();
        int px = location[0] + (int) top.x;
        int py = location[1] + (int) top.y - host.getScrollY();
        if (pastePopup.isShowing()) {
            pastePopup.update(px, py, -1, -1);
        } else {
            pastePopup.showAtLocation(host, Gravity.NO_GRAVITY, px, py);
        }
        return true;
    }

    public void hidePasteButton() {
        if (pastePopup != null && pastePopup.isShowing()) {
            pastePopup.dismiss();
        }
    }

    // ---- drawing ----

    /** Draws the selection's highlight and the cursor over the block. */
    @Override
    public void draw(Canvas canvas) {
        if (node == null) {
            return;
        }
        layoutChars();
        RectF bounds = node.getBounds();
        float lineHeight = lineHeight();
        if (isSelectWord() && selectionVisible) {
            markPaint.setColor(Color.LTGRAY);
            int start = Math.min(selStart, selEnd);
            int end = Math.max(selStart, selEnd);
            for (int i = start; i < end; i++) {
                float right = caretLine[i + 1] == caretLine[i] ? caretX[i + 1] : bounds.width();
                float top = bounds.top + caretLine[i] * lineHeight;
                canvas.drawRect(bounds.left + caretX[i], top, bounds.left + right, top + lineHeight, markPaint);
            }
        } else if (cursorVisible) {
            markPaint.setColor(Color.BLACK);
            markPaint.setStrokeWidth(2);
            float x = bounds.left + caretX[cursor];
            float top = bounds.top + caretLine[cursor] * lineHeight;
            canvas.drawLine(x, top, x, top + lineHeight, markPaint);
        }
    }

    // ---- layout of the block ----

    private float lineHeight() {
        return node.getTextSize() * LINE_SPACING;
    }

    private boolean contains(float x, float y) {
        RectF bounds = node.getBounds();
        float bottom = bounds.top + (lastLine() + 1) * lineHeight();
        return x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= Math.max(bounds.bottom, bottom);
    }

    private int lastLine() {
        layoutChars();
        return caretLine[node.getCharCount()];
    }

    /** The caret index nearest to a point: on the point's line, the caret closest in x. */
    private int indexAt(float x, float y) {
        layoutChars();
        RectF bounds = node.getBounds();
        int line = (int) Math.floor((y - bounds.top) / lineHeight());
        line = Math.max(0, Math.min(line, caretLine[node.getCharCount()]));
        float dx = x - bounds.left;
        int best = -1;
        for (int i = 0; i <= node.getCharCount(); i++) {
            if (caretLine[i] == line && (best < 0 || Math.abs(caretX[i] - dx) < Math.abs(caretX[best] - dx))) {
                best = i;
            }
        }
        // Every line holds a caret (its first character's, or the end's), so best is found.
        return best;
    }

    /** Sets each caret's place: characters run from the left and wrap at the block's width or a '\n'. */
    private void layoutChars() {
        int count = node.getCharCount();
        if (caretX.length < count + 1) {
            caretX = new float[count + 1];
            caretLine = new int[count + 1];
        }
        textPaint.setTextSize(node.getTextSize());
        float width = node.getBounds().width();
        float x = 0;
        int line = 0;
        for (int i = 0; i < count; i++) {
            char c = node.getCharAt(i).getChar();
            if (c == '\n') {
                caretX[i] = x;
                caretLine[i] = line;
                x = 0;
                line++;
                continue;
            }
            float w = textPaint.measureText(String.valueOf(c));
            if (x > 0 && x + w > width) {
                x = 0;
                line++;
            }
            caretX[i] = x;
            caretLine[i] = line;
            x += w;
        }
        caretX[count] = x;
        caretLine[count] = line;
    }
}
