package com.elnovex.enote.draft.util;

import android.text.Editable;
import android.text.Layout;

import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.enote.EnotePosition;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on a selection of the editor given by two positions in either order: its content, the
 * part of it in view and the rectangles that mark it.
 */
public class EnoteSelectionUtil {

    private EnoteSelectionUtil() {
    }

    /** The selected part of one paragraph: [start, end) of paragraph index. */
    public static class SelectContent {
        public final int index;
        public final int start;
        public final int end;
        public final boolean focusStroke;

        public SelectContent(int index, int start, int end, boolean focusStroke) {
            this.index = index;
            this.start = start;
            this.end = end;
            this.focusStroke = focusStroke;
        }
    }

    /** One marked row, in the editor's content coordinates (padding included). */
    public static class SelectLine {
        private final float startX;
        private final float startY;
        private final float endX;
        private final float endY;

        public SelectLine(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public float getEndX() {
            return endX;
        }

        public float getEndY() {
            return endY;
        }
    }

    /** Negative, 0 or positive as a is before, at or after b; null positions compare equal. */
    public static int comparePosition(EnoteEditor editor, EnotePosition a, EnotePosition b) {
        if (a == null || b == null) {
            return 0;
        }
        return a.compareTo(b);
    }

    /** The content between the positions: one piece per paragraph, stroke layer with text styles. */
    public static Editable[] getEditableArr(EnoteEditor editor, EnotePosition start, EnotePosition end) {
        if (editor == null || start == null || end == null) {
            return null;
        }
        if (start.compareTo(end) > 0) {
            EnotePosition t = start;
            start = end;
            end = t;
        }
        List<Editable> pieces = new ArrayList<Editable>();
        for (int i = start.getIndex(); i <= end.getIndex(); i++) {
            ParagraphNode p = (ParagraphNode) editor.getParagraph(i);
            if (p == null) {
                continue;
            }
            int s = i == start.getIndex() ? start.getOffset() : 0;
            int e = i == end.getIndex() ? end.getOffset() : p.length();
            pieces.add(p.copyContent(s, e));
        }
        return pieces.toArray(new Editable[pieces.size()]);
    }

    /**
     * Puts the part of the selection that lies in the paragraphs in view into outStart and outEnd;
     * false when none of it is in view.
     */
    public static boolean fillShowingSelectPos(EnoteEditor editor, EnotePosition start, EnotePosition end,
            EnotePosition outStart, EnotePosition outEnd) {
        if (editor == null || start == null || end == null || editor.getEnoteLayout() == null) {
            return false;
        }
        if (start.compareTo(end) > 0) {
            EnotePosition t = start;
            start = end;
            end = t;
        }
        int first = editor.getEnoteLayout().getParagraphs().getViewStartIndex();
        int last = editor.getEnoteLayout().getParagraphs().getViewEndIndex();
        if (end.getIndex() < first || start.getIndex() > last) {
            return false;
        }
        outStart.set(start);
        outEnd.set(end);
        if (start.getIndex() < first) {
            outStart.set(new EnotePosition(first, 0));
            outStart.isFocusStroke = start.isFocusStroke;
        }
        if (end.getIndex() > last) {
            Paragraph p = editor.getParagraph(last);
            outEnd.set(new EnotePosition(last, p == null ? 0 : p.length()));
            outEnd.isFocusStroke = end.isFocusStroke;
        }
        return true;
    }

    /** The selected range of each paragraph between the positions. */
    public static SelectContent[] getConent(EnoteEditor editor, EnotePosition start, EnotePosition end) {
        if (editor == null || start == null || end == null) {
            return null;
        }
        if (start.compareTo(end) > 0) {
            EnotePosition t = start;
            start = end;
            end = t;
        }
        List<SelectContent> list = new ArrayList<SelectContent>();
        for (int i = start.getIndex(); i <= end.getIndex(); i++) {
            Paragraph p = editor.getParagraph(i);
            if (p == null) {
                continue;
            }
            int s = i == start.getIndex() ? Math.min(start.getOffset(), p.length()) : 0;
            int e = i == end.getIndex() ? Math.min(end.getOffset(), p.length()) : p.length();
            list.add(new SelectContent(i, s, e, start.isFocusStroke));
        }
        return list.toArray(new SelectContent[list.size()]);
    }

    /** The rows that mark the selected ranges, one per laid-out line. */
    public static SelectLine[] getSelectLines(EnoteEditor editor, SelectContent[] contents) {
        List<SelectLine> lines = new ArrayList<SelectLine>();
        if (editor == null || contents == null) {
            return new SelectLine[0];
        }
        float left = editor.getPaddingLeft();
        float padTop = editor.getPaddingTop();
        for (SelectContent c : contents) {
            Paragraph p = editor.getParagraph(c.index);
            if (p == null || c.end < c.start) {
                continue;
            }
            Layout[] layouts = p.getLayout();
            Layout l = layouts[0];
            float top = p.getOffset() + padTop;
            if (!c.focusStroke && layouts.length > 1) {
                top += layouts[0].getHeight();
                l = layouts[1];
            }
            int firstLine = l.getLineForOffset(c.start);
            int lastLine = l.getLineForOffset(c.end);
            for (int line = firstLine; line <= lastLine; line++) {
                float x0 = line == firstLine ? l.getPrimaryHorizontal(c.start) : l.getLineLeft(line);
                float x1 = line == lastLine ? l.getPrimaryHorizontal(c.end) : l.getLineRight(line);
                if (x1 <= x0 && c.start == c.end) {
                    continue;
                }
                lines.add(new SelectLine(left + x0, top + l.getLineTop(line), left + x1,
                        top + l.getLineBottom(line)));
            }
        }
        return lines.toArray(new SelectLine[lines.size()]);
    }
}
