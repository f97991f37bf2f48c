package com.lornevan.enote.notepad.editor.strokes_analysis.analyzer;

import android.graphics.RectF;

import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Splits the handwriting of a page into lines: strokes whose vertical extents overlap (allowing a
 * gap of a fifth of the line height) belong to one line; lines are given top to bottom. No
 * handwriting recogniser is available here, so the lines carry no text.
 */
public class NoteAnalyzer {

    private static final NoteAnalyzer sInstance = new NoteAnalyzer();

    private volatile boolean canceled;
    private int resolution = 160;

    public static NoteAnalyzer getInstance() {
        return sInstance;
    }

    /** Prepares for a screen of the resolution (dots per inch). */
    public void build(int dpi) {
        resolution = dpi > 0 ? dpi : 160;
        canceled = false;
    }

    public int getResolution() {
        return resolution;
    }

    public void cancelAnalysis() {
        canceled = true;
    }

    /** The lines of the strokes; null when the analysis was cancelled. */
    public List<AnalysisResult> analysis(Strokes strokes) {
        List<Stroke> list = new ArrayList<Stroke>();
        for (Stroke s : strokes.getStrokeData()) {
            if (s.getPointCount() > 0) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<Stroke>() {
            @Override
            public int compare(Stroke a, Stroke b) {
                return Float.compare(a.getBoundingBox().top, b.getBoundingBox().top);
            }
        });
        List<AnalysisResult> lines = new ArrayList<AnalysisResult>();
        Strokes line = null;
        RectF lineBox = null;
        for (Stroke s : list) {
            if (canceled) {
                return null;
            }
            RectF b = s.getBoundingBox();
            float slack = lineBox == null ? 0 : lineBox.height() / 5;
            if (lineBox != null && b.top <= lineBox.bottom + slack) {
                line.add(s);
                lineBox.union(b);
            } else {
                if (line != null) {
                    lines.add(new AnalysisResult(line));
                }
                line = new Strokes();
                line.add(s);
                lineBox = new RectF(b);
            }
        }
        if (line != null) {
            lines.add(new AnalysisResult(line));
        }
        return lines;
    }
}
