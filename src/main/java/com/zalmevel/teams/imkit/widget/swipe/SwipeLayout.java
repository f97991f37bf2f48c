package com.zalmevel.teams.imkit.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that swipes sideways to show a menu lying under it. The last child is the surface; the
 * view given to setDrag is the menu at that edge. Swiping past half the menu opens it, else it
 * closes.
 */
public class SwipeLayout extends FrameLayout {
    public enum DragEdge {Left, Right}

    public enum ShowMode {LayDown, PullOut}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout view);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> layoutListeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private View dragView;
    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    public void setDrag(DragEdge edge, View dragView) {
        this.dragEdge = edge;
        this.dragView = dragView;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    public void addOnLayoutListener(OnLayout listener) {
        layoutListeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return dragView == null ? 0 : dragView.getWidth();
    }

    /**
     * The surface's offset when the menu is fully shown.
     */
    private float openOffset() {
        return dragEdge == DragEdge.Right ? -menuWidth() : menuWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dragView != null && showMode == ShowMode.PullOut) {
            View surface = getSurfaceView();
            float base = surface == null ? 0 : surface.getTranslationX();
            dragView.setTranslationX(base + (dragEdge == DragEdge.Right ? menuWidth() : -menuWidth()));
        }
        for (OnLayout listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout(this);
        }
    }

    public void open(boolean smooth) {
        if (!open) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
        moveTo(openOffset(), smooth);
        open = true;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onOpen(this);
        }
    }

    /**
     * notify: whether the swipe listeners hear of it.
     */
    public void close(boolean smooth, boolean notify) {
        boolean wasOpen = open;
        if (wasOpen && notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartClose(this);
            }
        }
        moveTo(0, smooth);
        open = false;
        if (wasOpen && notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onClose(this);
            }
        }
    }

    private void moveTo(float offset, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            surface.animate().translationX(offset).setDuration(150).start();
        } else {
            surface.animate().cancel();
            surface.setTranslationX(offset);
        }
        if (dragView != null && showMode == ShowMode.PullOut) {
            float menuOffset = offset + (dragEdge == DragEdge.Right ? menuWidth() : -menuWidth());
            if (smooth) {
                dragView.animate().translationX(menuOffset).setDuration(150).start();
            } else {
                dragView.animate().cancel();
                dragView.setTranslationX(menuOffset);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dragView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                View surface = getSurfaceView();
                startTranslation = surface == null ? 0 : surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!open) {
                        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                            listener.onStartOpen(this);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || dragView == null) {
            return super.onTouchEvent(event);
        }
        View surface = getSurfaceView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = surface == null ? 0 : surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float limit = openOffset();
                float offset = startTranslation + event.getX() - downX;
                offset = limit < 0 ? Math.max(limit, Math.min(0, offset)) : Math.min(limit, Math.max(0, offset));
                moveTo(offset, false);
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onUpdate(this, (int) offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onHandRelease(this, 0, 0);
                }
                float shown = surface == null ? 0 : Math.abs(surface.getTranslationX());
                if (shown > menuWidth() / 2f) {
                    open(true);
                } else {
                    close(true, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
