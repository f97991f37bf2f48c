// Stand-in for the device's handwriting recognition engine (com.elnovex.recognizer.latest), which no served
// package provides. It recognises nothing: every submitted session completes with one range over all its
// strokes and no candidates, so the callers' paths run.
package com.elnovex.recognizer.latest;

public interface EventListener {

    void onCancel(int session);

    void onComplete(int session, Result result);
}
