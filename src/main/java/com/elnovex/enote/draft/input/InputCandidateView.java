package com.elnovex.enote.draft.input;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnovex.pennable.content.ink.Strokes;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidates of the last recognised handwriting in free input. The first candidate has
 * already been written into the note; picking another one replaces it.
 */
public class InputCandidateView extends LinearLayout {

    private final View mAnchor;
    private final List<String> mCandidates = new ArrayList<String>();
    private Strokes[][] mStrokes;
    private HandInputView mSource;
    /** Length of the candidate now in the note (0 when none was written). */
    private int mCommittedLength;

    public InputCandidateView(Context context, View anchor) {
        super(context);
        mAnchor = anchor;
        setOrientation(HORIZONTAL);
    }

    public View getAnchor() {
        return mAnchor;
    }

    public List<String> getCandidates() {
        return mCandidates;
    }

    /**
     * Shows the candidates; committed tells that the first of them has been written into the
     * note (final results), so a pick replaces it.
     */
    public void setCandidateData(HandInputView source, List<String> candidates, Strokes[][] strokes,
            boolean committed) {
        mSource = source;
        mCandidates.clear();
        if (candidates != null) {
            mCandidates.addAll(candidates);
        }
        mStrokes = strokes;
        mCommittedLength = committed && !mCandidates.isEmpty() ? mCandidates.get(0).length() : 0;
        removeAllViews();
        for (int i = 0; i < mCandidates.size(); i++) {
            final int index = i;
            Button b = new Button(getContext());
            b.setText(mCandidates.get(i));
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(b);
        }
    }

    /** Writes candidate index in place of the one in the note. */
    public void select(int index) {
        if (mSource == null || index < 0 || index >= mCandidates.size()) {
            return;
        }
        HandInputView.InputResultListener l = mSource.mInputResultListener;
        if (l == null) {
            return;
        }
        if (mCommittedLength > 0) {
            l.inputControlResult(1, mCommittedLength);
        }
        String text = mCandidates.get(index);
        Strokes[] strokes = mStrokes != null && index < mStrokes.length ? mStrokes[index] : null;
        l.inputTextResult(text, strokes);
        mCommittedLength = text.length();
    }

    public void clearCandidateData() {
        mCandidates.clear();
        mStrokes = null;
        mCommittedLength = 0;
        removeAllViews();
    }
}
