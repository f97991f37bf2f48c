package com.elnovex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.widget.ui.CompositeUI;

/**
 * The view that shows an ink page and hosts the UIs working on it (such as the text block input
 * UI). Its pattern says what the pen does: 0 write ink, 1 edit the text block in
 * getTextPatternNode. While it only dispatches touches (a pen gesture in progress), the UIs leave
 * the touches alone.
 */
public class InkBrowser extends FrameLayout {

    public static final int PATTERN_INK = 0;
    public static final int PATTERN_TEXT_BLOCK = 1;

    private final CompositeUI mUI = new CompositeUI();
    private int mCurrentPattern = PATTERN_INK;
    private GraphicsNode mTextPatternNode;
    private boolean mOnlyDispatchTouch;
    private boolean mSelectedMode;
    private boolean mModifyForNotUnRedo;

    public InkBrowser(Context context) {
        this(context, null);
    }

    public InkBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** The UIs of the browser. */
    public CompositeUI getUI() {
        return mUI;
    }

    /** The UI of that class, or null when the browser has none. */
    public <T> T getUI(Class<T> clazz) {
        return mUI.getUI(clazz);
    }

    public int getCurrentPattern() {
        return mCurrentPattern;
    }

    public void setCurrentPattern(int pattern) {
        mCurrentPattern = pattern;
        invalidate();
    }

    /** The node edited in the text block pattern. */
    public GraphicsNode getTextPatternNode() {
        return mTextPatternNode;
    }

    public void setTextPatternNode(GraphicsNode node) {
        mTextPatternNode = node;
    }

    public boolean IsOnlyDispatchTouch() {
        return mOnlyDispatchTouch;
    }

    public void setOnlyDispatchTouch(boolean only) {
        mOnlyDispatchTouch = only;
    }

    /** Whether a selection on the page is being worked on. */
    public boolean isSelectedMode() {
        return mSelectedMode;
    }

    public void setSelectedMode(boolean selected) {
        mSelectedMode = selected;
    }

    /** Marks the page changed by an edit that is not in the undo history. */
    public void setModifyForNotUnRedo(boolean modified) {
        mModifyForNotUnRedo = modified;
        invalidate();
    }

    public boolean isModifyForNotUnRedo() {
        return mModifyForNotUnRedo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mUI.draw(canvas);
    }
}
