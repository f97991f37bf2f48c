// Stand-in for the device's handwriting recognition engine (com.elnovex.recognizer.latest), which no served
// package provides. It recognises nothing: every submitted session completes with one range over all its
// strokes and no candidates, so the callers' paths run.
package com.elnovex.recognizer.latest;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;

public class RecognizerFactory {

    private boolean installed;

    public void installEngine(Context context) throws IOException, RemoteException {
        installed = true;
    }

    public BackgroundRecognizer createBackgroundRecognizer() throws RemoteException {
        if (!installed) {
            throw new RemoteException("engine not installed");
        }
        return new BackgroundRecognizer();
    }

    public void uninstallEngine(Context context) {
        installed = false;
    }
}
