package com.elnovex.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a note file: its paragraphs, each with its text, the ink of its handwritten
 * words and its style spans. The editor writes its paragraphs into it before saving (resetText,
 * then one addParagraph per paragraph), and builds its paragraphs from it after loading.
 */
public class Document {

    private final List<ParagraphData> mParagraphs = new ArrayList<ParagraphData>();
    private int mCharacterCount;

    public Document() {
    }

    /** Drops the paragraphs, before the editor writes its current ones. */
    public void resetText() {
        mParagraphs.clear();
        mCharacterCount = 0;
    }

    public void addParagraph(ParagraphData paragraph) {
        mParagraphs.add(paragraph);
    }

    public List<ParagraphData> getParagraphs() {
        return mParagraphs;
    }

    public int getCharacterCount() {
        return mCharacterCount;
    }

    public void setCharacterCount(int count) {
        mCharacterCount = count;
    }

    /** One paragraph: its text, styles and ink. */
    public static class ParagraphData {
        public final String text;
        public final List<SpanRecord> spans = new ArrayList<SpanRecord>();
        public final List<WordData> words = new ArrayList<WordData>();

        public ParagraphData(String text) {
            this.text = text == null ? "" : text;
        }
    }

    /** A style span of a paragraph: its layer, kind, value and range. */
    public static class SpanRecord {
        public final boolean text;
        public final String type;
        public final String value;
        public final int start;
        public final int end;
        public final int flags;

        public SpanRecord(boolean text, String type, String value, int start, int end, int flags) {
            this.text = text;
            this.type = type;
            this.value = value;
            this.start = start;
            this.end = end;
            this.flags = flags;
        }
    }

    /** The ink of a handwritten word over [start, end): each stroke as x0, y0, x1, y1, … */
    public static class WordData {
        public final int start;
        public final int end;
        public final List<float[]> strokes;

        public WordData(int start, int end, List<float[]> strokes) {
            this.start = start;
            this.end = end;
            this.strokes = strokes;
        }
    }
}
