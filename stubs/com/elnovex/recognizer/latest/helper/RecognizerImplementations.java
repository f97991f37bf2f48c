// Stand-in for the device's handwriting recognition engine (com.elnovex.recognizer.latest), which no served
// package provides. It recognises nothing: every submitted session completes with one range over all its
// strokes and no candidates, so the callers' paths run.
package com.elnovex.recognizer.latest.helper;

import com.elnovex.recognizer.latest.RecognizerFactory;

public class RecognizerImplementations {

    /** The factory of the engine service (here: the stand-in). */
    public static RecognizerFactory getRemoteImplementation() {
        return new RecognizerFactory();
    }
}
