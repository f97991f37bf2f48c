package com.zalmevel.teams.imlib.callback;

/**
 * Base of the client's request callbacks. A canceled callback is no longer told the result, so a
 * screen that is gone cancels what it still waits for (see CompositeCallbackWrapper).
 */
public abstract class BaseCallback {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
