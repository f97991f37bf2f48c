package com.elnovex.enote.draft.util;

import android.content.Context;

import com.elnovex.recognizer.latest.BackgroundRecognizer;
import com.elnovex.recognizer.latest.InputRange;
import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.helper.FloatArrayStroke;
import com.elnovex.recognizer.latest.helper.RecognizerImplementations;

/**
 * The editor's client of the device's handwriting recogniser: strokes are added, submit starts a
 * recognition of all strokes added since clear, and the listener gets the text candidates with
 * the stroke ranges of each character.
 */
public class RemoteRecognizer {

    public interface EventListener {
        void onComplete(int serialId, Result result);
    }

    /** Where each recognised character starts and ends in the strokes (stroke and point index). */
    public static class Segments {
        public int[] mFirstStrokes;
        public int[] mFirstPoints;
        public int[] mLastStrokes;
        public int[] mLastPoints;
    }

    public static class Result {
        private final String[][] mCharCandidates;
        private final Segments mSegments;

        public Result(String[][] charCandidates, Segments segments) {
            mCharCandidates = charCandidates;
            mSegments = segments;
        }

        /** [0] holds the candidate texts for the strokes, best first. */
        public String[][] getCharCandidates() {
            return mCharCandidates;
        }

        public Segments getSegments() {
            return mSegments;
        }
    }

    private final RecognizerFactory mFactory;
    private BackgroundRecognizer mRecognizer;
    private EventListener mListener;

    public RemoteRecognizer(Context context) {
        mFactory = RecognizerImplementations.getRemoteImplementation();
        try {
            mFactory.installEngine(context);
            mRecognizer = mFactory.createBackgroundRecognizer();
            mRecognizer.setEventListener(new com.elnovex.recognizer.latest.EventListener() {
                @Override
                public void onCancel(int session) {
                }

                @Override
                public void onComplete(int session, com.elnovex.recognizer.latest.Result result) {
                    deliver(session, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mRecognizer = null;
        }
    }

    private void deliver(int session, com.elnovex.recognizer.latest.Result result) {
        if (mListener == null || result == null) {
            return;
        }
        InputRange[] ranges = result.splitStrokesByCharacters();
        Segments seg = new Segments();
        int n = ranges == null ? 0 : ranges.length;
        seg.mFirstStrokes = new int[n];
        seg.mFirstPoints = new int[n];
        seg.mLastStrokes = new int[n];
        seg.mLastPoints = new int[n];
        for (int i = 0; i < n; i++) {
            seg.mFirstStrokes[i] = ranges[i].getStartStroke(0);
            seg.mFirstPoints[i] = ranges[i].getStartPoint(0);
            seg.mLastStrokes[i] = ranges[i].getEndStroke(0);
            seg.mLastPoints[i] = ranges[i].getEndPoint(0);
        }
        String[] sentences = result.getSentenceCandidates();
        mListener.onComplete(session, new Result(new String[][] { sentences == null ? new String[0] : sentences }, seg));
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /** Adds a stroke (x0, y0, x1, y1, …) to the ink to recognise. */
    public void addStroke(float[] points) {
        if (mRecognizer != null) {
            mRecognizer.addStroke(new FloatArrayStroke(points));
        }
    }

    /** Recognises the ink added so far; returns the id the result will carry, -1 without engine. */
    public int submit() {
        return mRecognizer == null ? -1 : mRecognizer.submit();
    }

    public void clear() {
        if (mRecognizer != null) {
            mRecognizer.clear();
        }
    }

    public void dispose() {
        if (mRecognizer != null) {
            mRecognizer.dispose();
            mRecognizer = null;
        }
    }
}
