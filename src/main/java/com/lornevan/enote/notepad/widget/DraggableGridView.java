/*
 * Turns a grid of page thumbnails into a drag-to-reorder surface. A long press queued by
 * sendMsgDelayed, or a touch that lands while drag mode is already on, snapshots the touched cell
 * into a floating translucent window. Touch moves then drag that window, auto-scroll near the
 * screen edges, and slide the cells in between one slot each. The last slide's animation commits
 * the swap through the adapter. On release or hover the overlay is removed and the adapter is told
 * where the page landed. The methods share the position fields set by init on ACTION_DOWN, so
 * sendMsgDelayed relies on a prior ACTION_DOWN having set startPosition.
 */
package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.browser.BrowserController;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;
import com.lornevan.enote.notepad.ui.adapter.BrowserGridAdapter;

import java.util.List;

public class DraggableGridView extends GridView {

    private static final String TAG = "DraggableGridView";
    /**
     * Long-press time in milliseconds before the queued message turns drag mode on.
     */
    private static final int DRAG_MODE_DELAY = 500;
    private static final int DRAG_MODE_MSG = 10001;
    /**
     * Serves both as the raw-Y band at the top of the screen that triggers auto-scroll and as the
     * pixel step of each scroll.
     */
    private static final int UP_SCROLL_BOUNCE = 150;
    /**
     * Static but overwritten from a dimension resource in every constructor, so all instances
     * share the value from the last one built.
     */
    private static int DOWN_SCROLL_BOUNCE = 850;

    /**
     * Drag mode is on from the long-press message, or the hover and touch paths, until release,
     * hover or cancelDrag.
     */
    private boolean isDragMode;
    /**
     * True while a slide animation is running, which blocks new reorder steps until the last one
     * ends.
     */
    private boolean isMoving;
    private boolean isMoved;
    private boolean isDataChanged;

    /* Columns of GridView */
    private int columns;

    /* Bitmap of the drag item */
    private ImageView dragImageView;
    /* Layout parameters of the bitmap */
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;

    /* Location related */
    private int startPosition;
    /**
     * Slot the cells have been walked to while building one move's slide animations.
     */
    private int dragPosition;
    /**
     * Slot the dragged page is heading for, and also the slot passed to the controller and adapter
     * on drop.
     */
    private int dropPosition;
    private int downX, downY;
    /**
     * Screen position of the grid, found as raw minus local touch coordinates, so local points can
     * be turned into window coordinates.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Touch offset inside the touched cell, so the overlay keeps the same grip point under the
     * finger.
     */
    private int dragPointX;
    private int dragPointY;
    private View itemView;

    private BrowserController browserController;
    /**
     * The toString of the slide animation that reaches dropPosition; only that animation's end
     * commits the exchange.
     */
    private String lastAnimationID;

    /**
     * Runs on the thread that built the view and fires DRAG_MODE_DELAY after sendMsgDelayed, using
     * the itemView captured by the latest ACTION_DOWN.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAG_MODE_MSG) {
                isDragMode = true;
                prepareDrag(itemView);
            }
        }
    };

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = context.getResources().getInteger(R.integer.grid_columns);
        DOWN_SCROLL_BOUNCE = (int) context.getResources().getDimension(
                R.dimen.down_scroll_bounce);
    }

    public void setBrowserController(BrowserController bc) {
        browserController = bc;
    }

    /**
     * which indicates that drag is done
     */
    public boolean isDataChanged() {
        return isDataChanged;
    }

    /**
     * Clears both flags so the next release shows the item again and no drop is run.
     */
    public void cancelDrag() {
        isDataChanged = false;
        isDragMode = false;
    }

    public int getDropPosition() {
        return dropPosition;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Any earlier pending long press is dropped first. With nothing selected the drag may start.
     * With a selection it may start only if the pressed slot's children hold the selected entry
     * found through the first selected number, or, for one selection on a slot with no children,
     * if that slot's own page is selected.
     */
    public void sendMsgDelayed(int position) {
        handler.removeMessages(DRAG_MODE_MSG);
        Integer[] selectPageList = BrowserModel.getInstance()
                .getSelectPagesNumbers();
        List<PageInfo> pageChildren = BrowserModel.getInstance()
                .getListChild(position);
        boolean enter = true;
        if (selectPageList.length != 0) {
            if (pageChildren == null) {
                enter = false;
            } else if (selectPageList.length == pageChildren.size()) {
                if (!(pageChildren.size() > 0 && selectPageList.length > 0)) {
                    enter = false;
                } else {
                    Integer selectGroup = selectPageList[0];
                    if (!pageChildren.contains(BrowserModel.getInstance()
                            .getSelectedPages().get(selectGroup))) {
                        enter = false;
                    }
                }
            } else if (selectPageList.length == 1) {
                if (pageChildren.size() == 0) {
                    PageInfo temp = BrowserModel.getInstance()
                            .getGridItem(position);
                    enter = BrowserModel.getInstance().isSelected(
                            temp.getPageNumber());
                } else if (selectPageList.length > 0) {
                    Integer selectGroup = selectPageList[0];
                    if (!pageChildren.contains(BrowserModel.getInstance()
                            .getSelectedPages().get(selectGroup))) {
                        enter = false;
                    }
                } else {
                    enter = false;
                }
            } else {
                // Group multiple selection
                enter = false;
            }
        }

        // Both the controller's gate and a valid touched slot are needed; INVALID_POSITION is -1.
        if (browserController.isStartDragEnable() && startPosition != -1) {
            if (enter) {
                handler.sendEmptyMessageDelayed(DRAG_MODE_MSG, DRAG_MODE_DELAY);
            }
        }
    }

    /**
     * Maps an adapter position to a child index and returns null for indices out of range.
     */
    public View getChildViewAt(int position) {
        int realPosition = getVisibleItemIndex(position);
        if (realPosition < 0 || realPosition > getCount() - 1) {
            return null;
        }
        return getChildAt(realPosition);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // A hover ends any pending long press and drops an active drag the same way a release
        // does.
        handler.removeMessages(DRAG_MODE_MSG);
        if (isDragMode) {
            isDragMode = false;
            onDrop();
        }
        return super.onHoverEvent(event);
    }

    /**
     * Each event is still passed to the GridView after handling, so scrolling and clicks keep
     * working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int rawY = (int) ev.getRawY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            init(ev);
            if (itemView == null) {
                return super.onTouchEvent(ev);
            }
            Log.d(TAG, "onTouchEvent: Grid ACTION_DOWN isDragMode = "
                    + isDragMode);
            if (isDragMode) {
                prepareDrag(itemView);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            Log.d(TAG, "onTouchEvent: Grid ACTION_MOVE isDragMode = "
                    + isDragMode);
            if (isDragMode) {
                onDrag(x, y, rawY);
                if (!isMoving) {
                    if (rawY > UP_SCROLL_BOUNCE
                            && rawY < DOWN_SCROLL_BOUNCE) {
                        onMove(x, y);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            Log.d(TAG, "onTouchEvent: Grid ACTION_UP isDragMode = "
                    + isDragMode);
            // Releasing before DRAG_MODE_DELAY cancels the long press.
            handler.removeMessages(DRAG_MODE_MSG);
            // If there were box moves, leaving itemView hidden
            if (!isDataChanged && itemView != null) {
                itemView.setVisibility(View.VISIBLE);
            }
            if (isDragMode) {
                onDrop();
            }
            isDragMode = false;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Snapshots the cell with a transparent cache background into a bitmap copy, floats it at the
     * touch point, and then hides both the adapter's drop item and the real cell so only the
     * floating copy shows.
     */
    private void prepareDrag(View dragItem) {
        dragItem.setBackgroundResource(R.drawable.grid_item_normal);
        dragItem.destroyDrawingCache();
        dragItem.setDrawingCacheEnabled(true);
        dragItem.setDrawingCacheBackgroundColor(0);
        Bitmap bitmap = Bitmap.createBitmap(dragItem
                .getDrawingCache(true));
        Bitmap cutbitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        startDrag(cutbitmap, downX, downY);
        setDropItemVisible(false);
        dragItem.setVisibility(View.INVISIBLE);
    }

    /**
     * Called on every ACTION_DOWN; all three positions start at the touched slot, and a touch
     * between cells leaves itemView null so the press is ignored.
     */
    private void init(MotionEvent ev) {
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        Log.d("devuser", " grid init: downX = " + downX + " downY = "
                + downY);
        dropPosition = dragPosition = startPosition = pointToPosition(downX,
                downY);
        if (dragPosition == INVALID_POSITION) {
            itemView = null;
            return;
        }
        // Children are indexed from the first visible slot, so slot 10 with first visible 8 is
        // child 2.
        itemView = getChildAt(dragPosition - getFirstVisiblePosition());
        dragPointX = downX - itemView.getLeft();
        dragPointY = downY - itemView.getTop();
        dragOffsetX = (int) (ev.getRawX() - downX);
        dragOffsetY = (int) (ev.getRawY() - downY);
        isMoving = false;
    }

    private void startDrag(Bitmap dragImage, int x, int y) {
        // Removes any overlay left from an earlier drag so only one floating window exists.
        stopDrag();
        windowParams = new WindowManager.LayoutParams();

        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Puts the overlay over the cell's screen spot: cell left 100, touch at local x 130, grid
        // at screen x 20 gives 130 - 30 + 20 = 120, minus 10.
        windowParams.x = x - dragPointX + dragOffsetX - 10;
        windowParams.y = y - dragPointY + dragOffsetY - 10;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay takes neither focus nor touches, so the move events keep coming to this
        // grid.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(dragImage);
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;
    }

    private void enterDragMode() {
        browserController.exitSelectMode(false);
        browserController.enterDragMode();
    }

    /**
     * boxs move animation
     */
    private void onMove(int x, int y) {
        // A point between cells, or on the slot already reached, keeps the previous target.
        int tempPosition = pointToPosition(x, y);

        if (tempPosition == INVALID_POSITION || tempPosition == dragPosition) {
            /* Location has not changed */
        } else {
            dropPosition = tempPosition;
        }
        // Each move rebuilds its slides from startPosition, which only moves once a swap commits.
        dragPosition = startPosition;
        Animation moveAni;
        int tempCount = dropPosition - dragPosition;

        if (tempCount != 0) {
            enterDragMode();
            // A cell that wraps to the row above or below slides this many cell widths sideways.
            float mulCount = (float) columns - 1;
            int count = Math.abs(tempCount);

            for (int i = 0; i < count; i++) {
                float moveXValue = 0, moveYValue = 0;
                float animaToX = 0;
                float animaToY = 0;
                int position = 0;
                // Dragging forward slides each cell one slot back. With 4 columns, start 2 and
                // drop 5, cell 3 slides by x -1, cell 4 wraps by x 3 and y -1, and cell 5 slides
                // by x -1.
                if (tempCount > 0) {
                    position = dragPosition + 1;
                    animaToX = dragPosition / columns == position
                            / columns ? -1 : mulCount;
                    animaToY = dragPosition / columns == position
                            / columns ? 0 : -1;
                } else {
                    position = dragPosition - 1;
                    animaToX = dragPosition / columns == position
                            / columns ? 1 : -mulCount;
                    animaToY = dragPosition / columns == position
                            / columns ? 0 : 1;
                }

                // A slot with no child view is passed over, but dragPosition still advances so the
                // count stays right.
                final ViewGroup moveViewGroup = (ViewGroup) getChildViewAt(position);
                if (moveViewGroup == null) {
                    // Slots outside the visible rows have no child view to animate.
                    dragPosition = position;
                    continue;
                }

                moveAni = getMoveAnimation(moveXValue + animaToX, moveYValue
                        + animaToY);

                moveViewGroup.startAnimation(moveAni);
                dragPosition = position;

                if (dragPosition == dropPosition) {
                    lastAnimationID = moveAni.toString();
                }

                final BrowserGridAdapter adapter = (BrowserGridAdapter) getAdapter();
                moveAni.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Marks slides as running so onTouchEvent stops calling onMove until the
                        // last one ends.
                        isMoving = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Any finished slide marks the drag as changed, so the release leaves the
                        // hidden item hidden and onDrop reports the new slot.
                        isMoved = true;
                        isDataChanged = true;
                        // Only the last animation of the move commits the exchange
                        if (animation.toString().equalsIgnoreCase(
                                lastAnimationID)) {
                            // The new start is set to the drop slot so later moves are measured
                            // from where the page now sits.
                            adapter.exchangePages(startPosition, dropPosition);
                            startPosition = dropPosition;
                            isMoving = false;
                        }
                        // Removes the fill-after offset from the cell once the slide is over.
                        moveViewGroup.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

    /**
     * Returns the child index for a position and turns a position past the last visible one into
     * the index just before the last visible child.
     */
    private int getVisibleItemIndex(int position) {
        int frisrtVisiblePosition = getFirstVisiblePosition();
        int realPosition = position - frisrtVisiblePosition;
        int lastVisiblePosition = getLastVisiblePosition()
                - frisrtVisiblePosition;
        if (realPosition > lastVisiblePosition) {
            return lastVisiblePosition - 1;
        }
        return realPosition;
    }

    /**
     * Removes the overlay and shows the adapter's drop item again. Only after a committed slide
     * does it report dropPosition to the controller and adapter, and then it clears isMoved for
     * the next drag.
     */
    private void onDrop() {
        stopDrag();
        final BrowserGridAdapter adapter = (BrowserGridAdapter) getAdapter();
        adapter.showDropItem(true);
        adapter.notifyDataSetChanged();
        if (isMoved) {
            browserController.setSelectedPosition(dropPosition);
            adapter.draggedChangeData(dropPosition);
            isMoved = false;
        }
    }

    /**
     * pages move with mouse downs and moves
     */
    private void onDrag(int x, int y, int rawY) {
        if (dragImageView != null) {
            // The overlay follows the finger at 60% opacity.
            windowParams.alpha = 0.6f;
            windowParams.x = x - dragPointX + dragOffsetX;
            windowParams.y = y - dragPointY + dragOffsetY;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
        int tempY = 0;
        // Above the top band the grid scrolls up 150 px per move event, and below
        // DOWN_SCROLL_BOUNCE it scrolls down 150 px. onTouchEvent calls onMove only between these
        // bands.
        if (rawY < UP_SCROLL_BOUNCE) {
            tempY = -UP_SCROLL_BOUNCE;
        } else if (rawY > DOWN_SCROLL_BOUNCE) {
            tempY = UP_SCROLL_BOUNCE;
        }
        if (tempY != 0) {
            smoothScrollBy(tempY, 0);
        }
    }

    /**
     * Safe to call with no overlay; it clears the field so the next startDrag sees none.
     */
    private void stopDrag() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * Dragging pages will return an animation, you have to set the animation
     * values according to the drag and drop location and a blank location
     * return
     */
    private Animation getMoveAnimation(float x, float y) {
        // Values are in multiples of the cell's own size, so x -1 slides a cell exactly one column
        // left.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                x, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, y);

        // Fill-after holds the cell at its new spot until the listener clears the animation.
        ta.setFillAfter(true);
        ta.setDuration(150);
        return ta;
    }

    /**
     * Forwards the flag to the adapter, which decides how the drop item is shown.
     */
    private void setDropItemVisible(boolean visible) {
        final BrowserGridAdapter adapter = (BrowserGridAdapter) getAdapter();
        adapter.showDropItem(visible);
    }
}
