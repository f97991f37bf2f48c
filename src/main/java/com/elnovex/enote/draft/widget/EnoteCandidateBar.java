package com.elnovex.enote.draft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.input.HandInputView;
import com.elnovex.pennable.content.ink.Strokes;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate row of the handwriting window: the recognised candidates of the writing in the
 * window. Picking one writes it into the note (final results only); the delete key of the row
 * deletes back from the caret.
 */
public class EnoteCandidateBar extends LinearLayout {

    public interface CandidateListener {
        void selectCandidate(String content, Strokes[] strokes);

        void deleteCandidate(int caretIndex);
    }

    private CandidateListener mListener;
    private final List<String> mCandidates = new ArrayList<String>();
    private Strokes[][] mStrokes;
    private boolean mFinal;

    public EnoteCandidateBar(Context context) {
        this(context, null);
    }

    public EnoteCandidateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCandidateListener(CandidateListener listener) {
        mListener = listener;
    }

    public List<String> getCandidates() {
        return mCandidates;
    }

    public void setCandidateData(HandInputView source, List<String> candidates, boolean isFinal,
            Strokes[][] strokes) {
        mCandidates.clear();
        if (candidates != null) {
            mCandidates.addAll(candidates);
        }
        mStrokes = strokes;
        mFinal = isFinal;
        removeAllViews();
        for (int i = 0; i < mCandidates.size(); i++) {
            final int index = i;
            Button b = new Button(getContext());
            b.setText(mCandidates.get(i));
            b.setEnabled(isFinal);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(b);
        }
        Button delete = new Button(getContext());
        delete.setText(R.string.enote_label_delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.deleteCandidate(1);
                }
            }
        });
        addView(delete);
    }

    public void select(int index) {
        if (!mFinal || mListener == null || index < 0 || index >= mCandidates.size()) {
            return;
        }
        Strokes[] strokes = mStrokes != null && index < mStrokes.length ? mStrokes[index] : null;
        mListener.selectCandidate(mCandidates.get(index), strokes);
        cleanCandidate();
    }

    public void cleanCandidate() {
        mCandidates.clear();
        mStrokes = null;
        mFinal = false;
        removeAllViews();
    }
}
