package com.zalmevel.teams.imlib.callback.result;

/**
 * One page of a message sync: whether it is the last page, and whether the messages come in sequence.
 */
public class SyncPageResult {
    private boolean lastPage;
    private boolean sequence;

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isSequence() {
        return sequence;
    }

    public void setSequence(boolean sequence) {
        this.sequence = sequence;
    }
}
