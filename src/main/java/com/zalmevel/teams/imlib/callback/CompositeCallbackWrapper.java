package com.zalmevel.teams.imlib.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the callbacks of a screen's requests and cancels them all at once.
 */
public class CompositeCallbackWrapper {
    private final List<BaseCallback> callbacks = new ArrayList<>();

    public synchronized <T extends BaseCallback> T add(T callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return callback;
    }

    public synchronized void cancelAll() {
        for (BaseCallback callback : callbacks) {
            callback.cancel();
        }
        callbacks.clear();
    }
}
