/*
 * Wraps a remote handwriting recognizer. The constructor installs the engine and creates a
 * background recognizer whose completion events are forwarded to the caller. addStroke appends one
 * stroke, submits, and returns a session id. On completion, results are moved onto the thread that
 * built this object and reported first as per-character stroke and point ranges, then as sentence
 * candidates. dispose releases the recognizer and uninstalls the engine.
 */
package com.elnovex.freeinputeditor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.elnovex.epen.Strokes;
import com.elnovex.recognizer.latest.BackgroundRecognizer;
import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.InputRange;
import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.Result;
import com.elnovex.recognizer.latest.helper.FloatArrayStroke;
import com.elnovex.recognizer.latest.helper.RecognizerImplementations;

import java.io.IOException;

public class Recognizer {
    /**
     * Stays null if construction threw, which turns clear and addStroke into no-ops; addStroke
     * then returns INVALID_SESSION_ID.
     */
    private BackgroundRecognizer backgroundRecognizer;
    private Context context;
    private RecognizerFactory factory;
    /**
     * A Handler made without a Looper argument is bound to the constructing thread's Looper, so
     * callbacks run on that thread.
     */
    private Handler handler;
    public final static int INVALID_SESSION_ID = -1;
    /**
     * Only the callback from the most recent addStroke is kept, and every later completion reports
     * to it.
     */
    private Callback callback;

    public interface Callback {
        void charCandidate(final int i, final String[] candidates);

        /**
         * The four arrays are parallel: index k gives the first and last stroke and point of the
         * k-th recognized character.
         */
        void segment(int i, final int[] startStrokes, final int[] endStrokes,
                     final int[] startPoints, final int[] endPoints);
    }

    public Recognizer(Context context) {
        this.context = context;
        try {
            factory = RecognizerImplementations.getRemoteImplementation();
            factory.installEngine(context);
            backgroundRecognizer = factory.createBackgroundRecognizer();
            backgroundRecognizer.setEventListener(new EventListener() {

                @Override
                public void onCancel(int i) {
                }

                @Override
                public void onComplete(int i, Result result) {
                    notifyComplete(i, result);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RemoteException e){
            e.printStackTrace();
        }
        handler = new Handler();
    }

    /**
     * Posting moves the work off the listener's thread; i is passed unchanged to both callback
     * methods.
     */
    private void notifyComplete(final int i, final Result result) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                InputRange[] ranges = result.splitStrokesByCharacters();
                int[] startStrokes = getStartStrokes(ranges);
                int[] endStrokes = getEndStrokes(ranges);
                int[] startPoints = getStartPoints(ranges);
                int[] endPoints = getEndPoints(ranges);
                // segment is delivered before charCandidate for the same completion.
                callback.segment(i, startStrokes, endStrokes, startPoints, endPoints);
                callback.charCandidate(i, result.getSentenceCandidates());
            }
        });
    }

    /**
     * Each range is queried with argument 0; the other three helpers follow the same pattern for
     * end stroke, start point and end point.
     */
    private int[] getStartStrokes(InputRange[] ranges) {
        int[] startStrokes = new int[ranges.length];
        for (int i = 0; i < startStrokes.length; i++) {
            startStrokes[i] = ranges[i].getStartStroke(0);
        }
        return startStrokes;
    }

    private int[] getEndStrokes(InputRange[] ranges) {
        int[] endStrokes = new int[ranges.length];
        for (int i = 0; i < endStrokes.length; i++) {
            endStrokes[i] = ranges[i].getEndStroke(0);
        }
        return endStrokes;
    }

    private int[] getStartPoints(InputRange[] ranges) {
        int[] startPoints = new int[ranges.length];
        for (int i = 0; i < startPoints.length; i++) {
            startPoints[i] = ranges[i].getStartPoint(0);
        }
        return startPoints;
    }

    private int[] getEndPoints(InputRange[] ranges) {
        int[] endPoints = new int[ranges.length];
        for (int i = 0; i < endPoints.length; i++) {
            endPoints[i] = ranges[i].getEndPoint(0);
        }
        return endPoints;
    }

    public void clear() {
        if (backgroundRecognizer != null) {
            backgroundRecognizer.clear();
        }
    }

    public int addStroke(Strokes strokes, Callback callback) {
        if (backgroundRecognizer != null) {
            this.callback = callback;
            backgroundRecognizer.addStroke(new FloatArrayStroke(strokes.getPoints()));
            return backgroundRecognizer.submit();
        }
        return INVALID_SESSION_ID;
    }

    /**
     * Disposes the recognizer before uninstalling the engine and nulls both fields, so a second
     * call does nothing.
     */
    public void dispose() {
        if (backgroundRecognizer != null) {
            this.backgroundRecognizer.dispose();
            this.backgroundRecognizer = null;
        }
        if (factory != null) {
            this.factory.uninstallEngine(context);
            this.factory = null;
        }
    }
}
