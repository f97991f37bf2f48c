package com.elnovex.enote.draft.enote.undoredo;

/**
 * One undoable edit: what does it, what takes it back, and what does it again.
 */
public class UndoRedoAction {

    private final String mLabel;
    private final Runnable mExecute;
    private final Runnable mUndo;
    private final Runnable mRedo;

    public UndoRedoAction(String label, Runnable execute, Runnable undo, Runnable redo) {
        mLabel = label;
        mExecute = execute;
        mUndo = undo;
        mRedo = redo;
    }

    public String getLabel() {
        return mLabel;
    }

    public Runnable getExecuteRunnable() {
        return mExecute;
    }

    public Runnable getUndoRunnable() {
        return mUndo;
    }

    public Runnable getRedoRunnable() {
        return mRedo;
    }
}
