package com.elnovex.enote.draft.enote.undoredo;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's history: an undo stack and a redo stack of action lists. A new step clears the
 * redo stack. Before and after running a list the listener is told (on the UI thread), with
 * beginEnd 0 before and 1 after.
 */
public class UndoRedo {

    public interface UndoRedoListener {
        void onPreUndoRedo(int beginEnd, UndoRedoActionList currentUndoRedoActionList);

        void onPostUndoRedo(int beginEnd, UndoRedoActionList currentUndoRedoActionList);
    }

    private static final int DO = 0;
    private static final int UNDO = 1;
    private static final int REDO = 2;
    /** The oldest steps are dropped beyond this many. */
    private static final int MAX_STEPS = 100;

    private final List<UndoRedoActionList> mUndoList = new ArrayList<UndoRedoActionList>();
    private final List<UndoRedoActionList> mRedoList = new ArrayList<UndoRedoActionList>();
    private UndoRedoListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UndoRedo() {
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        mListener = listener;
    }

    /**
     * Records a step; with execute true its actions are run now, otherwise they have already been
     * done by the caller.
     */
    public void addActionList(UndoRedoActionList list, boolean execute) {
        if (list == null) {
            return;
        }
        synchronized (this) {
            mUndoList.add(list);
            if (mUndoList.size() > MAX_STEPS) {
                mUndoList.remove(0);
            }
            mRedoList.clear();
        }
        if (execute) {
            run(list, DO);
        }
    }

    public synchronized boolean canUndo() {
        return !mUndoList.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !mRedoList.isEmpty();
    }

    public void undoLastAction() {
        UndoRedoActionList list;
        synchronized (this) {
            if (mUndoList.isEmpty()) {
                return;
            }
            list = mUndoList.remove(mUndoList.size() - 1);
            mRedoList.add(list);
        }
        run(list, UNDO);
    }

    public void redoLastAction() {
        UndoRedoActionList list;
        synchronized (this) {
            if (mRedoList.isEmpty()) {
                return;
            }
            list = mRedoList.remove(mRedoList.size() - 1);
            mUndoList.add(list);
        }
        run(list, REDO);
    }

    /** Drops the newest step without undoing it. */
    public synchronized void removeLastUndoActionList() {
        if (!mUndoList.isEmpty()) {
            mUndoList.remove(mUndoList.size() - 1);
        }
    }

    public synchronized void removeLastRedoActionList() {
        if (!mRedoList.isEmpty()) {
            mRedoList.remove(mRedoList.size() - 1);
        }
    }

    private void run(final UndoRedoActionList list, final int what) {
        if (mListener != null) {
            mListener.onPreUndoRedo(0, list);
        }
        if (list.isInvokeInUIThread()) {
            runActions(list, what);
            if (mListener != null) {
                mListener.onPostUndoRedo(1, list);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runActions(list, what);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onPostUndoRedo(1, list);
                            }
                        }
                    });
                }
            }, "UndoRedo").start();
        }
    }

    private static void runActions(UndoRedoActionList list, int what) {
        int n = list.size();
        if (what == UNDO) {
            // Later actions are taken back first.
            for (int i = n - 1; i >= 0; i--) {
                runSafe(list.get(i).getUndoRunnable());
            }
        } else {
            for (int i = 0; i < n; i++) {
                UndoRedoAction a = list.get(i);
                runSafe(what == DO ? a.getExecuteRunnable() : a.getRedoRunnable());
            }
        }
    }

    private static void runSafe(Runnable r) {
        if (r != null) {
            r.run();
        }
    }
}
