package com.elnovex.enote.draft.function.selection.candidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.enote.EnotePosition;
import com.elnovex.enote.draft.enote.EnoteSelection;
import com.elnovex.enote.draft.util.RemoteRecognizer;
import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;
import com.elnovex.pennable.enote.content.Word;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.WordSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate panel of the selection bar: the selected handwriting (within one paragraph) is
 * recognised again, and a picked candidate replaces the selected words' text, keeping their ink.
 */
public class SelectionCandidateView extends LinearLayout implements RemoteRecognizer.EventListener {

    /** Longest selection that is recognised again. */
    private static final int MAX_CANDIDATE_LENGTH = 20;

    private static RemoteRecognizer sRecognizer;
    private static SelectionCandidateView sActive;

    private EnoteEditor mEditor;
    private EnotePosition mStart;
    private EnotePosition mEnd;
    private final List<Strokes> mInks = new ArrayList<Strokes>();
    private int mRequestId = -1;

    public SelectionCandidateView(Context context) {
        this(context, null);
    }

    public SelectionCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public static synchronized void initRecognizer(Context context) {
        if (sRecognizer == null) {
            sRecognizer = new RemoteRecognizer(context);
        }
    }

    public static synchronized void disposeRecognizer() {
        if (sRecognizer != null) {
            sRecognizer.dispose();
            sRecognizer = null;
        }
        sActive = null;
    }

    /** Candidates are offered for handwriting selected within one paragraph, not too long. */
    public boolean isEnableCandidate() {
        return mStart != null && mEnd != null && mStart.getIndex() == mEnd.getIndex()
                && mEnd.getOffset() > mStart.getOffset()
                && mEnd.getOffset() - mStart.getOffset() <= MAX_CANDIDATE_LENGTH && !mInks.isEmpty();
    }

    public void refreshView(EnoteEditor editor, EnoteSelection selection) {
        clearRes();
        mEditor = editor;
        mStart = selection.getStartPosition();
        mEnd = selection.getEndPosition();
        if (mStart == null || mEnd == null || mStart.getIndex() != mEnd.getIndex()) {
            return;
        }
        ParagraphNode p = (ParagraphNode) editor.getParagraph(mStart.getIndex());
        if (p == null) {
            return;
        }
        WordSpan[] spans = p.getStrokeEditable().getSpans(mStart.getOffset(), mEnd.getOffset(), WordSpan.class);
        for (WordSpan s : spans) {
            int ss = p.getStrokeEditable().getSpanStart(s);
            if (ss >= mStart.getOffset() && ss < mEnd.getOffset()) {
                mInks.add(s.getStrokeData());
            }
        }
        if (!isEnableCandidate() || sRecognizer == null) {
            return;
        }
        sActive = this;
        sRecognizer.setEventListener(this);
        sRecognizer.clear();
        for (Strokes ink : mInks) {
            for (Stroke st : ink.getStrokeData()) {
                sRecognizer.addStroke(st.getPoints());
            }
        }
        mRequestId = sRecognizer.submit();
    }

    @Override
    public void onComplete(int serialId, RemoteRecognizer.Result result) {
        if (sActive != this || serialId != mRequestId || result == null) {
            return;
        }
        String[][] candidates = result.getCharCandidates();
        if (candidates == null || candidates.length == 0) {
            return;
        }
        showCandidates(candidates[0]);
    }

    private void showCandidates(String[] candidates) {
        removeAllViews();
        for (final String c : candidates) {
            if (c == null || c.length() == 0) {
                continue;
            }
            Button b = new Button(getContext());
            b.setText(c);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    replace(c);
                }
            });
            addView(b);
        }
    }

    /** Writes the text over the selection: the selected words go, the text comes with their ink. */
    public void replace(String text) {
        if (mEditor == null || !isEnableCandidate()) {
            return;
        }
        ParagraphNode p = (ParagraphNode) mEditor.getParagraph(mStart.getIndex());
        List<Word> words = new ArrayList<Word>();
        Strokes all = new Strokes();
        for (Strokes ink : mInks) {
            for (Stroke st : ink.getStrokeData()) {
                all.add(st);
            }
        }
        Word w = new Word();
        w.penText = text;
        w.penContent = all;
        words.add(w);
        p.delete(mStart.getOffset(), mEnd.getOffset());
        p.addWords(words, mStart.getOffset());
        mEditor.setModified(true);
        mEditor.cancelSelection();
        mEditor.invalidate();
        clearRes();
    }

    public void clearRes() {
        mInks.clear();
        mRequestId = -1;
        removeAllViews();
        if (sActive == this) {
            sActive = null;
        }
    }
}
