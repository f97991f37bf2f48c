package com.lornevan.enote.notepad.editor.strokes_analysis.analyzer;

import android.graphics.RectF;

import com.elnovex.pennable.content.ink.Strokes;

/**
 * One line of handwriting found on a page: its strokes, their bounds and the recognised text
 * (empty when no recogniser gave any).
 */
public class AnalysisResult {

    private final Strokes strokes;
    private final RectF bounds;
    private String text = "";

    public AnalysisResult(Strokes strokes) {
        this.strokes = strokes;
        this.bounds = strokes.getBoundingBox();
    }

    public Strokes getStrokes() {
        return strokes;
    }

    public RectF getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
