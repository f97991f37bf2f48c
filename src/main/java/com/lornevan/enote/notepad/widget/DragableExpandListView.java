/*
 * Lets the user reorder an expandable list by dragging rows. A delayed handler message or a
 * touch-down while drag mode is already set starts a drag. That snapshots the touched row into a
 * translucent image in its own WindowManager window, which follows the finger and scrolls the list
 * near the screen edges. A split-line view marks the row under the finger. On release the drop row
 * is resolved and the adapter is asked to exchange pages or groups. The split line, browser
 * controller and adapter must be set before any drag, since the drag path uses all three.
 */
package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.browser.BrowserController;
import com.lornevan.enote.notepad.logic.model.browser.DragMode;
import com.lornevan.enote.notepad.ui.adapter.BrowserListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list view whose items can be reordered by dragging.
 */
public class DragableExpandListView extends ExpandableListView {

    /**
     * The handler turns this message into drag mode after DRAG_MODE_DELAY milliseconds, starting
     * the drag from the row and Y saved by the last touch-down.
     */
    private static final int DRAG_MODE_MSG = 10001;
    private static final int DRAG_MODE_DELAY = 500;
    /**
     * Raw screen Y limits for auto-scroll in onDrag: a finger at rawY 150 (< 180) gives +8, so the
     * dragged row is placed 8 px lower and rows above come into view; rawY 950 (> 910) gives -8.
     */
    private static final int UP_SCROLL_BOUNCE = 180;
    private static final int DOWN_SCROLL_BOUNCE = 910;

    public boolean isDragMode;

    //正在拖拽的position
    private int dragPosition;
    //手指按下时的坐标
    private int downX;
    /**
     * Kept so the delayed handler message can start the drag at the press point.
     */
    private int downY;
    //按下点在当前拖拽view中的偏移
    private int dragPoint;
    //当前拖拽view在整个屏幕中的偏移量
    private int dragOffset;
    //拖拽的镜像，通过window管理
    private ImageView dragImageView;
    /**
     * Both are created in startDrag; onDrag reuses windowParams to move the image and stopDrag
     * removes the view.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    private Handler handler;

    private BrowserController browserController;
    private BrowserListAdapter browserListAdapter;

    /**
     * Group and child indices read from the row view tags; only the group pair is passed to
     * exchangePages on a group-to-group drop.
     */
    private int dragFromGroupPosition;
    private int dragFromChildPosition;
    private int dragToGroupPosition;
    private int dragToChildPosition;

    /**
     * Flat position under the last touch-down; sendMsgDelayed refuses to schedule a drag when it
     * is -1 (INVALID_POSITION).
     */
    private int startPosition;
    private int moveY;
    private int mStartPosition;
    /**
     * Set on ACTION_UP; gates the data exchange in processingGroupedData and is cleared once that
     * runs.
     */
    private boolean isMoved;
    private View itemView;

    /**
     * Group positions of expanded groups, kept by the listeners registered in
     * setOnCollapseAndExpandListener.
     */
    private final List<Integer> expandPosition = new ArrayList<>();
    /**
     * True once a drop has been processed; while true, ACTION_UP leaves the dragged row's
     * visibility unchanged.
     */
    private boolean isDataChanged;
    private View spliteLineView;
    /**
     * Kept for processingGroupedData, which casts it to BrowserListAdapter, so a drop requires
     * that adapter type.
     */
    private ExpandableListAdapter mListAdapter;

    public DragableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The no-argument Handler binds to the looper of the thread that builds the view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DRAG_MODE_MSG) {
                    isDragMode = true;
                    startDrag(itemView, downY);
                }
            }
        };
    }

    /**
     * Must be set before a drag: onMove casts its layout params to RelativeLayout.LayoutParams and
     * stopDrag hides it.
     */
    public void setSpliteLineView(View spliteLineView) {
        this.spliteLineView = spliteLineView;
    }

    public void setOnCollapseAndExpandListener() {
        setOnGroupCollapseListener(collapseListener);
        setOnGroupExpandListener(expandListener);
    }

    public void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        mListAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * 刷新数据后清空已经展开的列表数据
     */
    public void clearExpandPosition() {
        expandPosition.clear();
    }

    public boolean isDataChanged() {
        return isDataChanged;
    }

    /**
     * Any hover event cancels a pending drag message and, mid-drag, drops at the last move Y.
     */
    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        handler.removeMessages(DRAG_MODE_MSG);
        if (isDragMode) {
            isDragMode = false;
            onDrop(moveY);
        }
        return super.onHoverEvent(ev);
    }

    /**
     * Removes any earlier pending message first, so only one delay runs. Skips when the controller
     * disallows dragging, no row was pressed, or the flattened list has fewer than 2 rows.
     */
    public void sendMsgDelayed() {
        handler.removeMessages(DRAG_MODE_MSG);
        Log.d("yanweiyan", "sendMsgDelayed: List startPosition = " + startPosition
                + " isStartDragEnable " + !browserController.isStartDragEnable()
                + " getAdapter().getCount() = " + getAdapter().getCount());
        if (!browserController.isStartDragEnable() || startPosition == -1 || getAdapter().getCount() < 2) {
            return;
        }
        handler.sendEmptyMessageDelayed(DRAG_MODE_MSG, DRAG_MODE_DELAY);
    }

    /**
     * Returns true for events consumed by the drag; everything else falls through to the normal
     * list handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        ev.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mStartPosition = pointToPosition(x, y);
                    init(ev);
                    // No row under the finger, so there is nothing to drag.
                    if (itemView == null) {
                        return super.onTouchEvent(ev);
                    }
                    if (isDragMode) {
                        startDrag(itemView, y);
                    } else {
                        return super.onTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Removing the pending message here means a press shorter than the delay never
                    // enters drag mode.
                    handler.removeMessages(DRAG_MODE_MSG);
                    isMoved = true;
                    if (!isDataChanged && itemView != null) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                    if (isDragMode) {
                        onDrop(y);
                        isDragMode = false;
                    } else {
                        return super.onTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Recorded even outside drag mode so onHoverEvent can drop at the last finger
                    // position.
                    moveY = y;
                    if (isDragMode) {
                        onDrag((int) ev.getX(), (int) ev.getY(), (int) ev.getRawY());
                        onMove(x, y);
                    } else {
                        return super.onTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture removes the image and split line but applies no data
                    // change.
                    handler.removeMessages(DRAG_MODE_MSG);
                    if (isDragMode) {
                        isDragMode = false;
                        stopDrag();
                    } else {
                        return super.onTouchEvent(ev);
                    }
                    break;
                default:
                    break;
            }
        return true;
    }

    /**
     * dragPoint is the touch offset inside the row and dragOffset the view-to-screen Y shift.
     * Example: downY 300, row top 260, rawY 500 gives dragPoint 40 and dragOffset 200, so the
     * image's top is at 300 - 40 + 200 = 460.
     */
    private void init(MotionEvent ev) {
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        startPosition = dragPosition = pointToPosition(downX, downY);

        if (dragPosition == INVALID_POSITION) {
            itemView = null;
            return;
        }
        itemView = getChildAt(dragPosition - getFirstVisiblePosition());
        dragPoint = downY - itemView.getTop();
        dragOffset = (int) (ev.getRawY() - downY);
    }

    /**
     * Acts only when the finger enters a different valid row. Each such change tells the
     * controller to leave select mode and enter drag mode, then moves the split line to that row's
     * top, 2 px higher except at visible index 0.
     */
    private void onMove(int x, int y) {
        int tempPosition = pointToPosition(x, y);
        if (tempPosition != INVALID_POSITION && dragPosition != tempPosition) {
            enterDragMode();
            dragPosition = tempPosition;
            int index = getVisibleItemIndex(tempPosition);
            View itemView = getDragItemView(tempPosition);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spliteLineView.getLayoutParams();
            layoutParams.topMargin = index == 0 ? itemView.getTop() : itemView.getTop() - 2;
            spliteLineView.setLayoutParams(layoutParams);
            spliteLineView.setVisibility(View.VISIBLE);
        }
    }

    private void enterDragMode() {
        browserController.exitSelectMode(false);
        browserController.enterDragMode();
    }

    /**
     * Offset from the first visible row, clamped to size - 1 past the last one. With first 10 and
     * last 15, size is 5: position 12 gives 2 and position 20 gives 4.
     */
    private int getVisibleItemIndex(int position) {
        int firstPosition = getFirstVisiblePosition();
        int absol = Math.abs(position - firstPosition);
        int size = getLastVisiblePosition() - firstPosition;
        return absol > size ? size - 1 : absol;
    }

    private void startDrag(View itemView, int y) {
        if (itemView == null) {
            return;
        }
        isDragMode = true;
        isDataChanged = false;
        setDragFromPosition(itemView);
        // Group rows carry group_page_select and child rows child_page_select; one of them must
        // exist or the next line fails.
        View select = itemView.findViewById(R.id.group_page_select);
        if (select == null) {
            select = itemView.findViewById(R.id.child_page_select);
        }
        select.setVisibility(View.GONE);
        //获取该view的bitmap
        itemView.setDrawingCacheEnabled(true);
        // The copy is taken before the cache is disabled, because disabling it releases the cached
        // bitmap.
        Bitmap dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        //禁用bitmap缓存
        itemView.setDrawingCacheEnabled(false);
        //在开始拖拽前先去除之前可能的拖拽镜像
        stopDrag();

        //创建拖动镜像相关变量
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        //镜像Y位置由手指位置决定
        windowParams.y = y - dragPoint + dragOffset;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable or touchable, so the gestures that move the image keep reaching this list.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;       //透明
        windowParams.windowAnimations = 0;   //默认窗口动画
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.argb(100, 153, 153, 153));
        imageView.setImageBitmap(dragBitmap);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;
    }

    /**
     * Safe to call with no drag image; it always hides the split line.
     */
    private void stopDrag() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
        spliteLineView.setVisibility(INVISIBLE);
    }

    /**
     * windowParams.y uses the same formula as startDrag, so the image keeps the finger at the same
     * point inside it.
     */
    private void onDrag(int x, int y, int rawY) {
        if (dragImageView != null) {
            windowParams.alpha = 0.8f;
            //镜像Y坐标跟随手指即可
            windowParams.y = y - dragPoint + dragOffset;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
        int tempScroll = 0;
        if (rawY < UP_SCROLL_BOUNCE) {
            tempScroll = 8;
        } else if (rawY > DOWN_SCROLL_BOUNCE) {
            tempScroll = -8;
        }
        if (tempScroll != 0) {
            int offset;
            // If the dragged row has scrolled out of view, it is pinned at tempScroll from the top
            // instead.
            if (getChildAt(dragPosition - getFirstVisiblePosition()) != null) {
                offset = getChildAt(dragPosition - getFirstVisiblePosition()).getTop();
                setSelectionFromTop(dragPosition, offset + tempScroll);
            } else {
                setSelectionFromTop(dragPosition, tempScroll);
            }
        }
    }

    /**
     * Y above the second child's top snaps to the first visible row and Y below the last child's
     * bottom to the last row. Example: y 20 with child 1 top 80 gives the first visible position.
     */
    private void onDrop(int y) {
        stopDrag();
        int tempPosition = pointToPosition(0, y);
        if (tempPosition != INVALID_POSITION) {
            dragPosition = tempPosition;
        }
        if (getChildCount() > 1 && y < getChildAt(1).getTop()) {
            dragPosition = getFirstVisiblePosition();
        } else if (y > getChildAt(getChildCount() - 1).getBottom()) {
            dragPosition = getAdapter().getCount() - 1;
        }
        // If the drop row is not on screen, the previous target indices are kept.
        setDragToPosition();
        processingGroupedData();
    }

    /**
     * 根据指定的group position 和child position分组换取数据
     */
    private void processingGroupedData() {
        // Child to group calls exchangePages with both group indices and the item id; group to
        // group uses the tag indices. Drops onto a child row exchange nothing but still notify
        // DragMode.
        if (mListAdapter == null) {
            return;
        }
        browserListAdapter = (BrowserListAdapter) mListAdapter;
        if (isMoved) {
            if (mStartPosition != INVALID_POSITION && dragPosition != INVALID_POSITION) {
                boolean isStartGroup = false;
                boolean isEndGroup = false;
                // getExpandableListPosition turns a flat position into a packed one whose type
                // tells a group row from a child row.
                if (ExpandableListView.getPackedPositionType(getExpandableListPosition(mStartPosition)) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    isStartGroup = true;
                }
                if (ExpandableListView.getPackedPositionType(getExpandableListPosition(dragPosition)) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    isEndGroup = true;
                }
                long endPackedPosition = getExpandableListPosition(dragPosition);
                long startPackedPosition = getExpandableListPosition(mStartPosition);
                int end = ExpandableListView.getPackedPositionGroup(endPackedPosition);
                int start = ExpandableListView.getPackedPositionGroup(startPackedPosition);
                if (!isStartGroup) {
                    if (isEndGroup) {
                        browserListAdapter.exchangePages(dragPosition, end, start, getItemIdAtPosition(mStartPosition));
                    }
                } else if (isEndGroup) {
                    browserListAdapter.exchangePages(dragFromGroupPosition, dragToGroupPosition);
                }
                DragMode.getInstance().draggedChangeListData(getContext(), dragPosition);
            }
            browserListAdapter.showDropItem(true);
            isMoved = false;
        }
        // Runs even when isMoved is false, so the controller always gets the final drag position.
        browserController.setSelectedPosition(dragPosition);
        isDataChanged = true;
    }

    /**
     * 直接取消拖拽状态
     */
    public void cancelDrag() {
        // Only resets the flags; the drag image and split line are left as they are.
        isDataChanged = false;
        isDragMode = false;
    }

    private View getDragItemView(int dragPosition) {
        return getChildAt(dragPosition - getFirstVisiblePosition());
    }

    private void setDragFromPosition(View dragView) {
        if (dragView != null) {
            // Row views must carry int tags under both keys, since unboxing a missing tag throws.
            dragFromGroupPosition = (int) dragView.getTag(R.id.list_group_key);
            dragFromChildPosition = (int) dragView.getTag(R.id.list_child_key);
        }
    }

    private void setDragToPosition() {
        View itemView = getDragItemView(dragPosition);
        if (itemView == null) {
            return;
        }
        dragToGroupPosition = (int) itemView.getTag(R.id.list_group_key);
        dragToChildPosition = (int) itemView.getTag(R.id.list_child_key);
    }

    /**
     * 当group折叠时将"位置"从集合中去除
     */
    private final ExpandableListView.OnGroupCollapseListener collapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int position) {
            // Integer.valueOf makes this remove the value, not the element at that index.
            expandPosition.remove(Integer.valueOf(position));
        }
    };

    /**
     * 当group展开时将"位置"进行保存
     */
    private final ExpandableListView.OnGroupExpandListener expandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            expandPosition.add(groupPosition);
        }
    };
}
