package com.elnovex.pennable.enote.content;

/**
 * A character offset inside one paragraph.
 */
public class ParagraphPosition {
    private final Paragraph paragraph;
    private final int offset;

    public ParagraphPosition(Paragraph paragraph, int offset) {
        this.paragraph = paragraph;
        this.offset = offset;
    }

    public Paragraph getParagraph() {
        return paragraph;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "ParagraphPosition[" + offset + "]";
    }
}
