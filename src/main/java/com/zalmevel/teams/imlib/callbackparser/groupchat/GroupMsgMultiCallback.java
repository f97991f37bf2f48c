package com.zalmevel.teams.imlib.callbackparser.groupchat;

import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a group sync that arrives in several pages. Pages that wait for their read status are
 * stored in arrival order (index 0, 1, ...) and marked ready one by one, so that
 * SyncGroupChatByNumCallbackParser can hand them on in order.
 */
public abstract class GroupMsgMultiCallback extends ResultCallback<SyncGroupChatResult> {
    private final List<SyncGroupChatResult> results = new ArrayList<>();
    private final List<Boolean> ready = new ArrayList<>();

    public synchronized void addResult(SyncGroupChatResult result) {
        results.add(result);
        ready.add(false);
    }

    public synchronized SyncGroupChatResult getResult(int index) {
        return results.get(index);
    }

    public synchronized void setReady(int index) {
        ready.set(index, true);
    }

    /**
     * A negative index (the page before the first) counts as ready; a page not yet stored does
     * not.
     */
    public synchronized boolean isReady(int index) {
        if (index < 0) {
            return true;
        }
        return index < ready.size() && ready.get(index);
    }
}
