package com.elnovex.enote.draft.enote.undoredo;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of one user step, undone and redone together. A list that is not run on the UI
 * thread (a long import) runs on a worker thread behind a wait popup.
 */
public class UndoRedoActionList {

    private final String mLabel;
    private final boolean mInvokeInUIThread;
    private final List<UndoRedoAction> mActions = new ArrayList<UndoRedoAction>();

    public UndoRedoActionList(String label, boolean invokeInUIThread) {
        mLabel = label;
        mInvokeInUIThread = invokeInUIThread;
    }

    public String getLabel() {
        return mLabel;
    }

    public void add(UndoRedoAction action) {
        if (action != null) {
            mActions.add(action);
        }
    }

    public int size() {
        return mActions.size();
    }

    public UndoRedoAction get(int index) {
        return mActions.get(index);
    }

    public boolean isInvokeInUIThread() {
        return mInvokeInUIThread;
    }

    /** Work off the UI thread may take long, so the user is shown a wait popup. */
    public boolean isShowWaitDialog() {
        return !mInvokeInUIThread;
    }

    /** Every step changes the content, so a selection over the old content is dropped. */
    public boolean isCancelSelection() {
        return true;
    }
}
