package com.elnovex.epen;

import android.content.Context;
import android.util.Log;

import com.elnovex.recognizer.latest.BackgroundRecognizer;
import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.helper.FloatArrayStroke;
import com.elnovex.recognizer.latest.helper.RecognizerImplementations;

/**
 * Recognises written strokes through the device's handwriting engine: strokes are added, submit
 * ends a session whose result goes to the EventListener. Without an engine nothing is recognised
 * and submit gives -1.
 */
public class StrokesRecognizer {

    private final Context context;
    private RecognizerFactory factory;
    private BackgroundRecognizer recognizer;

    public StrokesRecognizer(Context context) {
        this.context = context;
        try {
            factory = RecognizerImplementations.getRemoteImplementation();
            factory.installEngine(context);
            recognizer = factory.createBackgroundRecognizer();
        } catch (Exception e) {
            Log.w("StrokesRecognizer", "no handwriting engine", e);
            recognizer = null;
        }
    }

    public void setEventListener(EventListener listener) {
        if (recognizer != null) {
            recognizer.setEventListener(listener);
        }
    }

    public void addStroke(StrokesRenderer renderer) {
        if (recognizer != null) {
            recognizer.addStroke(new FloatArrayStroke(renderer.getStrokes().getPoints()));
        }
    }

    public int submit() {
        return recognizer == null ? -1 : recognizer.submit();
    }

    public void clear() {
        if (recognizer != null) {
            recognizer.clear();
        }
    }

    public void dispose() {
        if (recognizer != null) {
            recognizer.dispose();
            recognizer = null;
        }
        if (factory != null) {
            factory.uninstallEngine(context);
            factory = null;
        }
    }
}
