package com.lornevan.enote.notepad.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.RectF;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lornevan.enote.notepad.service.AudioService;
import com.lornevan.enote.notepad.service.IAudioService;
import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.style.AudioSelected;
import com.elnovex.eink.style.AudioStatus;
import com.elnovex.eink.style.LayoutRectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The notepad's page surface: shows the audio notes of the page (RootGraphicsNode) as
 * AudioNodeItemViews placed by their LayoutRectF, binds the notepad's AudioService for them, lets
 * them be dragged to another place, and tells whether the page was modified. Patterns: 0 ink,
 * 1 text input (with the soft keyboard), 2 selection.
 */
public class InkBrowser extends FrameLayout implements AudioDragShadowBuilder.OnDragReceiver {

    public static final int PATTERN_INK = 0;
    public static final int PATTERN_TEXT = 1;
    public static final int PATTERN_SELECT = 2;

    /** Size of a new audio note, before it is laid out. */
    private static final float NODE_WIDTH = 360f;
    private static final float NODE_HEIGHT = 120f;

    private RootGraphicsNode mRoot = new RootGraphicsNode();
    private IAudioService mService;
    private boolean mBound;
    private boolean mModified;
    private int mCurrentPattern = PATTERN_INK;
    private View mDragView;
    private String mCurViewAudioPath;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IAudioService.Stub.asInterface(binder);
            // Notes attached before the service came up start (or resume) now.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof AudioNodeItemView) {
                    ((AudioNodeItemView) child).onAttached();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public InkBrowser(Context context) {
        super(context);
    }

    public InkBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the page: one view for each of its audio notes. */
    public void setRootNode(RootGraphicsNode root, Intent goToIntent) {
        removeAllViews();
        mRoot = root != null ? root : new RootGraphicsNode();
        int count = 0;
        for (GraphicsNode n : mRoot.getChildren()) {
            if (n instanceof AudioNode) {
                if (n.getAttribute(LayoutRectF.class) == null) {
                    place((AudioNode) n, count);
                }
                addNodeView((AudioNode) n, goToIntent);
                count++;
            }
        }
        mModified = false;
    }

    public RootGraphicsNode getRootNode() {
        return mRoot;
    }

    @Override
    protected void onAttachedToWindow() {
        if (!mBound) {
            Context app = getContext().getApplicationContext();
            mBound = app.bindService(new Intent(app, AudioService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBound) {
            getContext().getApplicationContext().unbindService(mConnection);
            mBound = false;
            mService = null;
        }
    }

    /** The audio service; null until it is bound. */
    public IAudioService getService() {
        return mService;
    }

    public void setModified(boolean modified) {
        mModified = modified;
    }

    public boolean isModified() {
        return mModified;
    }

    /**
     * Adds an audio note for the file at path to the page. recorded: the file holds a recording
     * already, so the note is ready to play; otherwise the note starts recording into path as soon
     * as it is shown with the service bound. intent opens the page again (from the service).
     */
    public void addAudioNode(Context context, boolean recorded, String path, Intent intent) {
        AudioNode node = new AudioNode(path);
        int count = 0;
        for (GraphicsNode n : mRoot.getChildren()) {
            if (n instanceof AudioNode) {
                count++;
            }
        }
        place(node, count);
        if (recorded) {
            node.setAttribute(new AudioStatus(3));
        }
        mRoot.addChild(node);
        addNodeView(node, intent);
        mModified = true;
    }

    /** Notes without a place are stacked down the right side of the page, index the note's turn. */
    private void place(AudioNode node, int index) {
        float left = Math.max(0, getWidth() - NODE_WIDTH);
        float top = index * NODE_HEIGHT;
        node.setAttribute(new LayoutRectF(new RectF(left, top, left + NODE_WIDTH, top + NODE_HEIGHT)));
    }

    private void addNodeView(AudioNode node, Intent intent) {
        AudioNodeItemView view = new AudioNodeItemView(getContext(), node, intent);
        addView(view, layoutFor(node));
    }

    private static LayoutParams layoutFor(AudioNode node) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutRectF rect = node.getAttribute(LayoutRectF.class);
        if (rect != null) {
            lp.leftMargin = Math.round(rect.getValue().left);
            lp.topMargin = Math.round(rect.getValue().top);
        }
        return lp;
    }

    /** Removes the note and its view from the page. */
    public void removeNodeView(AudioNode node) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof AudioNodeItemView && ((AudioNodeItemView) child).getAudioNode() == node) {
                removeViewAt(i);
            }
        }
        mRoot.removeChild(node);
    }

    /** Keeps a single audio note selected: every other note is unselected. */
    public void setOtherSelectedStatus(AudioNode selected) {
        AudioSelected mine = selected.getAttribute(AudioSelected.class);
        if (mine == null || mine.getValue() != 1) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AudioNodeItemView && ((AudioNodeItemView) child).getAudioNode() != selected) {
                AudioNodeItemView other = (AudioNodeItemView) child;
                AudioSelected s = other.getAudioNode().getAttribute(AudioSelected.class);
                if (s != null && s.getValue() == 1) {
                    s.setSelected(0);
                    other.reDrawViewSelected();
                }
            }
        }
    }

    /** Whether the touch selects: in the selection pattern, or with the pen's side button held. */
    public boolean isSelection(MotionEvent event) {
        if (mCurrentPattern == PATTERN_SELECT) {
            return true;
        }
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                && (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
    }

    /** Ends the selection pattern (back to ink). */
    public void clearSelection() {
        if (mCurrentPattern == PATTERN_SELECT) {
            mCurrentPattern = PATTERN_INK;
        }
    }

    public int getCurrentPattern() {
        return mCurrentPattern;
    }

    public void setCurrentPattern(int pattern) {
        mCurrentPattern = pattern;
    }

    public void showSoftInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View target = findFocus() != null ? findFocus() : this;
        if (show) {
            imm.showSoftInput(target, 0);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Ends the action of the text pattern: the edited view gives up its focus. */
    public void stopPatternModeAction() {
        View focused = findFocus();
        if (focused != null && focused != this) {
            focused.clearFocus();
        }
    }

    /** The note that is being dragged; the drop is handed to it and it is laid out again. */
    @Override
    public void onStartDrag(View v) {
        mDragView = v;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if (mDragView == null) {
            return false;
        }
        switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
            return true;
        case DragEvent.ACTION_DROP:
            mDragView.onDragEvent(event);
            if (mDragView instanceof AudioNodeItemView) {
                mDragView.setLayoutParams(layoutFor(((AudioNodeItemView) mDragView).getAudioNode()));
            }
            return true;
        case DragEvent.ACTION_DRAG_ENDED:
            mDragView.onDragEvent(event);
            mDragView = null;
            return true;
        default:
            return true;
        }
    }

    /** The recording chosen for export (the file manager is asked where to). */
    public void setCurViewAudioPath(String path) {
        mCurViewAudioPath = path;
    }

    /** Copies the recording chosen for export into the folder; the copy, or null on failure. */
    public File exportCurAudio(File folder) {
        if (mCurViewAudioPath == null || folder == null) {
            return null;
        }
        File from = new File(mCurViewAudioPath);
        File to = new File(folder, from.getName());
        folder.mkdirs();
        try {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return to;
        } catch (IOException e) {
            to.delete();
            return null;
        }
    }
}
