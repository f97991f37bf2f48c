/*
 * Runs the page thumbnail browser screen. It binds a draggable grid and, when the layout has a
 * mode switch, an expandable list to the shared BrowserModel singleton. Taps, long presses and the
 * bookmark filter move the screen between three edit states kept in editMode: normal, select and
 * drag. Handlers change selection or expansion in BrowserModel, then call updateSelectedCount and
 * notifyDataSetChanged so the visible adapter redraws; normal taps leave for the page editor. The
 * constructor binds views first, and showPages or loaded later creates the adapters.
 * ActionModeHandler's flag decides whether leaving a mode also finishes the action bar mode.
 */
package com.lornevan.enote.notepad.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.model.BookModel;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;
import com.lornevan.enote.notepad.logic.model.browser.DragMode;
import com.lornevan.enote.notepad.logic.model.browser.ILoadDataObersver;
import com.lornevan.enote.notepad.ui.ActionModeHandler;
import com.lornevan.enote.notepad.ui.adapter.BrowserGridAdapter;
import com.lornevan.enote.notepad.ui.adapter.BrowserListAdapter;
import com.lornevan.enote.notepad.umeng.UmengAgent;
import com.lornevan.enote.notepad.utils.DefineSdkConstant;
import com.lornevan.enote.notepad.utils.EncryptHelper;
import com.lornevan.enote.notepad.utils.PageUtils;
import com.lornevan.enote.notepad.widget.DragableExpandListView;
import com.lornevan.enote.notepad.widget.DraggableGridView;

/**
 * Also receives the data-load callback, so the grid is shown once BrowserModel has built its page
 * data.
 */
public class BrowserController implements ILoadDataObersver {

    /**
     * -1 means nothing is picked. Taps and long presses set it; getPageNumber reads it to choose
     * the page to return to. update, exitDragMode and exitSelectMode(true) reset it.
     */
    private int selectedPosition = -1; //如果界面超过一屏,当前选中item的position是否正确?
    /**
     * Every click handler branches on this: select mode toggles selection, drag mode swallows the
     * tap, and any other value opens pages or expands groups.
     */
    private int editMode = ActionModeHandler.NO_ACTION_MODE; // -1 is normal mode, 1 is drag mode ,2 is select mode
    /**
     * Decides which adapter notifyDataSetChanged refreshes and which panel the radio group shows.
     */
    protected boolean isGridBrowserMode = true;
    /**
     * Set in bindViews from whether the layout has the mode switch; while true, listView,
     * listAdapter and both panels stay null.
     */
    private boolean isOnlyGridMode = true; //是否为缩略图模式下的布局,
    /**
     * While true, dragging cannot start and the mark button uses its pressed styling.
     */
    private boolean isFilterMarkMode; //是否过滤书签模式

    private DraggableGridView gridView;
    private BrowserGridAdapter gridAdapter;
    private DragableExpandListView listView;
    private BrowserListAdapter listAdapter;

    private ActionModeHandler actionModeHandler;
    private View rootView;
    private Context context;
    private PageAnimationController pageAnimationController;
    /**
     * Runs on every grid layout pass, but the controller's animation flag lets only the first pass
     * start the page animation until that flag is cleared.
     */
    private View.OnLayoutChangeListener animationLaucher = new View.OnLayoutChangeListener(){
        
        @Override
        public void onLayoutChange(View v , int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom){                              
            if(pageAnimationController.isAnimation()){
                return;
            }
            // The flag is raised before setup, so any layout pass that happens during setup
            // returns early instead of starting a second animation.
            pageAnimationController.setAnimation(true);
            setupAnimation();
        }            
    };
    /**
     * Starts as the page passed to the constructor; getPageNumber overwrites it with a clamped
     * value.
     */
    private int pageNumber;
    /**
     * Read and cleared by update, which then refreshes the page count label and the loading
     * indicator.
     */
    private boolean isRequestFlush; //是否请求刷新
    private View loadingView; //正在加载页面数据 View
    private View.OnClickListener filterMarkListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button markButton = (Button) v;
            isFilterMarkMode = !isFilterMarkMode;
            setMarkButtonBackground(markButton);
            // Expanded groups are reset before the rebuild, so the filtered or unfiltered data is
            // built with every group collapsed.
            BrowserModel.getInstance().clearExpandedNumbers();
            BrowserModel.getInstance().reBuildData(isFilterMarkMode, 1);
            notifyDataSetChanged();
        }
    };

    private RadioGroup.OnCheckedChangeListener mSwitchBrowseMode = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than grid_mode, list_mode included, selects list mode.
            if (checkedId == R.id.grid_mode) {
                isGridBrowserMode = true;
            } else if (checkedId == R.id.list_mode) {
                isGridBrowserMode = false;
            } else {
                isGridBrowserMode = false;
            }
            changBrowserMode(isGridBrowserMode);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BrowserModel model = BrowserModel.getInstance();
            // The item is read before the mode check, and selectedPosition is recorded even when
            // drag mode then ignores the tap.
            PageInfo info = model.getGridItem(position);
            selectedPosition = position;
            if (editMode == ActionModeHandler.SELECT_MODE){ // selected mode
                model.selectPageFromGrid(info.getPageNumber(), position, false);
                updateSelectedCount();
                notifyDataSetChanged();
            } else if( editMode == ActionModeHandler.DRAG_MODE){ // drag mode
                return;
            } else {
                // Screen x, y, width and height of the thumbnail image are captured for the
                // transition into the editor.
                int[] xy = getItemViewXY(view);
                // A group head that is already expanded opens like a page; a collapsed one is
                // expanded in place with rebuild set to false.
                if (info.isGroupSubject()) {
                    if (model.gridIsExpanded(info.getPageNumber())) {
                        backToEditor(xy, info.getPagePath(), true);
                    } else {
                        foldGridGroup(info, position, false);
                    }
                } else {
                    backToEditor(xy, info.getPagePath(), true);
                }
            }
        }
    };

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            // The grid is told the pressed position before any mode check, so this also happens in
            // drag mode.
            gridView.sendMsgDelayed(selectedPosition);
            if (editMode == ActionModeHandler.DRAG_MODE) { // drag mode
                return true;
            }
            // enterSelectMode clears earlier selections only when no action mode was running; then
            // the pressed page is selected.
            enterSelectMode();
            BrowserModel model = BrowserModel.getInstance();
            BrowserModel.mdragcount = 0;
            PageInfo info = model.getGridItem(position);
            model.selectPageFromGrid(info.getPageNumber(), position, false);
            updateSelectedCount();
            notifyDataSetChanged();
            UmengAgent.onEvent(context, "notepad_thumb_mode_long_press");
            return true;
        }
    };

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
            // Returns false on every path, so the list view's default child-click handling still
            // runs afterwards.
            PageInfo childInfo = BrowserModel.getInstance().getListChildItem(groupPosition, childPosition);
            if (editMode == ActionModeHandler.SELECT_MODE) { // selected mode
                listAdapter.setCheckBoxStatus(true);
                BrowserModel.getInstance().selectPageFromList(groupPosition, childPosition, childInfo);
                updateSelectedCount();
                notifyDataSetChanged();
            } else if( editMode == ActionModeHandler.DRAG_MODE){ // drag mode
                return false;
            } else {
                backToPageEdit((Activity) context, childInfo);
            }
            return false;
        }
    };

    private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            // Always returns true, which stops the expandable list from expanding or collapsing on
            // its own. Only group heads toggle, through foldListGroup; plain pages open the
            // editor.
            PageInfo groupInfo = BrowserModel.getInstance().getListGroupItem(groupPosition);
            if (editMode == ActionModeHandler.SELECT_MODE) { // selected mode
                listAdapter.setCheckBoxStatus(true);
                BrowserModel.getInstance().selectPageFromList(groupPosition, -1, groupInfo);
                updateSelectedCount();
                notifyDataSetChanged();
            } else if( editMode == ActionModeHandler.DRAG_MODE){ // drag mode
                return true;
            } else {
                if (groupInfo.isGroupSubject()) {
                    foldListGroup(groupPosition);
                } else {
                    backToPageEdit((Activity) context, groupInfo);
                }
            }
            return true;
        }
    };
    
    private AdapterView.OnItemLongClickListener mListLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // If any group is open, a long press only collapses all groups and is consumed.
            if (foldAllListGroup()) {
                return true;
            }
            if (ActionModeHandler.SELECT_MODE == getEditMode()) {
                // With every group collapsed, each flat list position is a group index, so
                // position can be used as one.
                PageInfo groupInfo = BrowserModel.getInstance().getListGroupItem(position);
                listAdapter.setCheckBoxStatus(true);
                BrowserModel.getInstance().selectPageFromList(position, -1, groupInfo);
                updateSelectedCount();
                notifyDataSetChanged();
                // If this toggle leaves nothing selected, updateSelectedCount has already left
                // select mode. The code then continues to the tag-based path below, which enters
                // select mode again.
                if (BrowserModel.getInstance().getSelectedPages().size() > 0) {
                    return true;
                }
            }
            listView.sendMsgDelayed();
            if (ActionModeHandler.DRAG_MODE == getEditMode()) {
                return true;
            }
            enterSelectMode();
            // Row views carry their group and child indices as tags; a child index of -1 marks a
            // group row.
            int group = (Integer) view.getTag(R.id.list_group_key);
            int child = (Integer) view.getTag(R.id.list_child_key);
            PageInfo info = (-1 == child) ? BrowserModel.getInstance().getListGroupItem(group)
                    : BrowserModel.getInstance().getListChildItem(group, child);
            BrowserModel.getInstance().selectPageFromList(group, child, info);
            updateSelectedCount();
            notifyDataSetChanged();
            return true;
        }
    };

    @Override
    public void loaded() {
        // 页面视图构建完成
        showGridView();
    }

    public BrowserController(Context context, View rootView, ActionModeHandler actionModeHandler, int pageNumber) {
        this.context = context;
        this.rootView = rootView;
        this.actionModeHandler = actionModeHandler;
        this.pageNumber = pageNumber;
        // Views are bound before anything else that touches them. setPageNumbersLabel also writes
        // the recalculated page count into the current BookModel.
        bindViews();
        setPageNumbersLabel();
        pageAnimationController = new PageAnimationController(context);
    }

    private void bindViews() {
        // Whether the switch_view_mode radio group exists decides if the layout supports list mode
        // at all.
        RadioGroup group = rootView.findViewById(R.id.switch_view_mode);
        if (null == group) {
            isOnlyGridMode = true;
        } else {
            isOnlyGridMode = false;
            group.setOnCheckedChangeListener(mSwitchBrowseMode);
        }

        gridView = rootView.findViewById(R.id.thumb_content);
        gridView.addOnLayoutChangeListener(animationLaucher);
        gridView.setBrowserController(this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(longClickListener);

        // The list, its split line and both panels are bound only in layouts that have the mode
        // switch.
        if (!isOnlyGridMode) {
            listView = rootView.findViewById(R.id.list_content);
            listView.setOnChildClickListener(mChildClickListener);
            listView.setOnGroupClickListener(mGroupClickListener);
            listView.setOnItemLongClickListener(mListLongClickListener);
            listView.setSpliteLineView(rootView.findViewById(R.id.list_drag_splite_line));
            listView.setBrowserController(this);
            listView.setOnCollapseAndExpandListener();
            mListMode = rootView.findViewById(R.id.list_content_panel);
            mGridMode = rootView.findViewById(R.id.grid_content_panel);
        }

        rootView.findViewById(R.id.filter_mark).setOnClickListener(filterMarkListener);
        loadingView = rootView.findViewById(R.id.loading_page_data);
    }

    /**
     * Checking a button inside the RadioGroup fires mSwitchBrowseMode, which swaps the visible
     * panel.
     */
    private void setBrowserModeChecked(boolean isGridMode) {
        ((RadioButton) rootView.findViewById(R.id.grid_mode)).setChecked(isGridMode);
        ((RadioButton) rootView.findViewById(R.id.list_mode)).setChecked(!isGridMode);
    }

    public void setNumColumns(int columns) {
        // Does nothing when the layout had no thumbnail grid.
        if (null == gridView) {
            return;
        }
        gridView.setNumColumns(columns);
    }

    //从当前页缩略图所在区域开始页面动画
    private void setupAnimation(){
        // Grid children are tagged with their adapter position. The child whose tag equals the
        // model's grid view position supplies its page image's screen rectangle as the animation
        // origin. For an image at screen (40, 300) that is 120 wide and 160 high, the rect is (40,
        // 300, 160, 460). If that item is not on screen, no animation starts.
        int count = gridView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = gridView.getChildAt(i);
            if(child.getTag()!=null){
                int viewPosition =((Integer)child.getTag()).intValue();
                if (BrowserModel.getInstance().getGridViewPosition() == viewPosition) {
                    View img = child.findViewById(R.id.page_image); //页面的小图控件的区域
                    Rect imgRect =new Rect(0,0,img.getWidth(),img.getHeight());
                    int[] pos =new int[2];
                    img.getLocationOnScreen(pos);
                    imgRect.offset(pos[0], pos[1]);
                    pageAnimationController.startAnimation(imgRect);
                    return;
                }
            }
        }
    }

    private void setPageNumbersLabel() {
        TextView page_numbers_label = rootView.findViewById(R.id.page_numbers);
        String page_numbers = context.getText(R.string.page_numbers_format).toString();
        //设置页数
        BookModel.current().setPageCount(BookFilesManager.calcPageCount());
        page_numbers_label.setText(String.format(page_numbers, GDef.getShowBookName(), BookModel.current().getPageCount()));
        
        String noteName = DefineSdkConstant.normalNoteConfiguration.getNoteName();
        // An empty note name, or one containing the default marker text, switches to the format
        // without a name and passes an empty string for it.
        if(noteName.equals("") || noteName.contains("手写笔记丨")){
            String page_numbers_noname = context.getText(R.string.page_numbers_format_noname).toString();
            page_numbers_label.setText(String.format(page_numbers_noname, "", BookModel.current().getPageCount()));
        }
    }

    private void setBrowserMode() {
        // The grid/list switch is shown only in normal mode and is hidden while selecting or
        // dragging.
        int switchVisibility = (ActionModeHandler.NO_ACTION_MODE == editMode) ? View.VISIBLE : View.GONE;
        if (!isOnlyGridMode) {
            ((RadioButton) rootView.findViewById(R.id.grid_mode)).setVisibility(switchVisibility);
            ((RadioButton) rootView.findViewById(R.id.list_mode)).setVisibility(switchVisibility);
        }
        setFilterButtonVisibility();
    }

    public void enterSelectMode() {
        // editMode changes even when an action mode is already running. The setup below runs only
        // when none is, and it needs gridAdapter to exist already.
        editMode = ActionModeHandler.SELECT_MODE; //-1: 初始状态  1：拖动状态  2:选择状态
        setBrowserMode();
        if (!actionModeHandler.inActionMode()) {
            BrowserModel.getInstance().clearSelectedPages();
            enableFilterMark(false);
            actionModeHandler.startActionMode(ActionModeHandler.SELECT_MODE);
            gridAdapter.setSelectionMode(true);
            if (!isOnlyGridMode && null != listAdapter) {
                listAdapter.setCheckBoxStatus(true);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    public void exitSelectMode(boolean isChangePositiontoInvalid) {
        // Passing true also clears the adapters' selection visuals and selectedPosition. The
        // action mode is finished only when its flag says SELECT_MODE, so calling this during drag
        // leaves the drag action mode running.
        editMode = ActionModeHandler.NO_ACTION_MODE;
        setBrowserMode();
        if ((isChangePositiontoInvalid) && (null != gridAdapter)) {
            gridAdapter.setSelectionMode(false);
            if (null != listAdapter) {
                listAdapter.setCheckBoxStatus(false);
            }
            notifyDataSetChanged();
        }
        BrowserModel.getInstance().clearSelectedPages();
        if (actionModeHandler.getActionModeFlag() == ActionModeHandler.SELECT_MODE) {
            enableFilterMark(true);
            actionModeHandler.finishActionMode();
        }
        if (isChangePositiontoInvalid) {
            selectedPosition = -1;
        }
    }

    public boolean isStartDragEnable() {
        // Dragging is refused while the bookmark filter is on.
        return !isFilterMarkMode;
    }

    public boolean isDragMode() {
        return editMode == ActionModeHandler.DRAG_MODE;
    }

    public void enterDragMode() {
        editMode = ActionModeHandler.DRAG_MODE;
        setBrowserMode();
        // The handler's flag is cleared first. The drag action mode then starts, with a zero
        // selection count in the menu, only when the handler reports no active action mode.
        actionModeHandler.setActionModeFlag(ActionModeHandler.NO_ACTION_MODE);
        if (!actionModeHandler.inActionMode()) {
            enableFilterMark(false);
            if (null != listAdapter) {
                listAdapter.setCheckBoxStatus(false);
                listAdapter.notifyDataSetChanged();
            }
            actionModeHandler.startActionMode(ActionModeHandler.DRAG_MODE);
            actionModeHandler.changeMenuMode(0, isFilterMarkMode);
        }
    }

    public void cancelDrag() {
        // If either view reports that a drag changed the data, DragMode adjusts the data before
        // the views cancel their drag state.
        boolean gridChanged = gridView.isDataChanged();
        boolean listChanged = null != listView && listView.isDataChanged();
        if (gridChanged || listChanged) {
            DragMode.getInstance().adjustData();
        }
        gridView.cancelDrag();
        if (null != listView) {
            listView.cancelDrag();
        }
        exitDragMode();
        notifyDataSetChanged();
    }

    private void exitDragMode() {
        // The action mode and the filter button are restored only when the handler's flag shows
        // the drag action mode.
        editMode = ActionModeHandler.NO_ACTION_MODE;
        setBrowserMode();
        if (null != listAdapter) {
            listAdapter.setCheckBoxStatus(false);
        }
        if (actionModeHandler.getActionModeFlag() == ActionModeHandler.DRAG_MODE) {
            enableFilterMark(true);
            actionModeHandler.finishActionMode();
        }
        selectedPosition = -1;
    }

    public void foldGridGroup(PageInfo info, int foldPositon, boolean rebuild) {
        // Ignored while selecting or dragging. Otherwise the expanded-number set is updated, then
        // the grid data is rebuilt around the tapped position using the group title and page
        // number.
        if ((ActionModeHandler.DRAG_MODE == getEditMode()) || (ActionModeHandler.SELECT_MODE == getEditMode())) {
            return;
        }
        int pageNumber = info.getPageNumber();
        String text = info.getPageTitle();
        BrowserModel.getInstance().adjustExpandedNumbers(rebuild, pageNumber);
        BrowserModel.getInstance().buildGridGroupData(foldPositon, text, pageNumber, rebuild);
        BrowserController.this.notifyDataSetChanged();
    }

    public void showPages() {
        // While the model is still loading, only the loading view is shown and loaded() completes
        // the work later. Layouts that support lists also prepare the list and sync the radio
        // buttons.
        if(BrowserModel.getInstance().isLoading()){
            loadingView.setVisibility(View.VISIBLE);
        }else{
        	showGridView();
            if (!isOnlyGridMode) {
                showListView();
                setBrowserModeChecked(isGridBrowserMode);
            }
        }
    }

    /**
     * Static, so the saved list scroll persists across controller instances. yPosition -1 turns
     * off restoring; both default to 0.
     */
    public static int topPosition;
    public static int yPosition;
    private RelativeLayout mGridMode;
    private RelativeLayout mListMode;
    private void showGridView() {
        // The first call creates the grid adapter; later calls only refresh it. Either way the
        // grid scrolls to the model's grid position and the loading view is hidden.
        if (gridAdapter == null) {
            gridAdapter = new BrowserGridAdapter(context, this);
            gridView.setAdapter(gridAdapter);
        } else {
            notifyDataSetChanged();
        }
        gridView.setSelection(BrowserModel.getInstance().getGridViewPosition());
        setFilterButtonVisibility();
        loadingView.setVisibility(View.GONE);
    }

    private void showListView() {
        if (listAdapter == null) {
            listAdapter = new BrowserListAdapter(context);
            listView.setAdapter(listAdapter);
        } else {
            notifyDataSetChanged();
        }
        // The model's position is applied first, then replaced by the saved one when yPosition is
        // not -1. For example, yPosition 5 with topPosition -30 puts item 5 thirty pixels above
        // the list top.
        listView.setSelection(BrowserModel.getInstance().getListViewPosition());
        setFilterButtonVisibility();
        if (yPosition != -1) {
            listView.setSelectionFromTop(yPosition, topPosition);
        }
        loadingView.setVisibility(View.GONE);
    }

    public void getListPosition() {
        if (listView != null) {
            // Saves the first visible item and how far its view sits from the top; the offset is
            // negative when the row is partly scrolled off.
            yPosition =  listView.getFirstVisiblePosition();
            // child views are indexed relative to the first visible item
            View view = listView.getChildAt(0);
            if (view != null) {
                topPosition = view.getTop();
            }
        }
    }

    public void setListPosition(int position) {
        yPosition = position;
    }

//----begin---selected mode   选中所有
    public void selectAllPages() {
        // showPages runs first so the adapters exist before enterSelectMode uses them. Indices run
        // up to the smaller of getCount and getGridCount: with 10 and 7, items 0 to 6 are
        // selected, and true is passed as the last argument.
        showPages();
        enterSelectMode();
        BrowserModel model = BrowserModel.getInstance();
        if (model.getCount() > 0) {
            for (int i = 0; i < model.getCount(); i++) {
                if (i < model.getGridCount()) {
                    PageInfo info = model.getGridItem(i);
                    model.selectPageFromGrid(info.getPageNumber(), i, true);
                }
            }
            updateSelectedCount();
            notifyDataSetChanged();
        }
    }
//----end---selected mode

//----begin---selected mode   取消选中所有
    public void cancelSelectAllPages() {
        // Same walk as selectAllPages but unselecting. If that leaves nothing selected,
        // updateSelectedCount leaves select mode again.
        showPages();
        enterSelectMode();
        BrowserModel model = BrowserModel.getInstance();
        if (model.getCount() > 0) {
            for (int i = 0; i < model.getCount(); i++) {
                if (i < model.getGridCount()) {
                    PageInfo info = model.getGridItem(i);
                    model.cancelSelectPageFromGrid(info.getPageNumber(), i);
                }
            }
            updateSelectedCount();
            notifyDataSetChanged();
        }
    }
//----end---selected mode

    protected void resetListAdapter() {
        // A new adapter replaces the old one and its state; this needs a bound listView.
        listAdapter = new BrowserListAdapter(context);
        listView.setAdapter(listAdapter);
    }

    //页面刷新
    public void update() {
        // Selection and drag data are dropped on every refresh. A pending flush request also
        // updates the label and shows the loading view while the model loads.
        BrowserModel.getInstance().clearSelectedPages();
        DragMode.getInstance().cleaerDragData();
        if (isRequestFlush) {
            setPageNumbersLabel();
            if (BrowserModel.getInstance().isLoading()) {
                loadingView.setVisibility(View.VISIBLE);
            }
            isRequestFlush = false;
        }
        if (isDragMode()) {
            exitDragMode();
            setGridEnabled(true);
        }
        // 2 is compared here as the select mode, matching the editMode field's comment.
        if (2 == editMode) {
            exitSelectMode(true);
        }
        selectedPosition = -1;
    }

    //拖动和选择模式，更新选中项的数量显示
    public void updateSelectedCount() {
        // A count of zero leaves select mode before the menu is updated, so the menu is rebuilt
        // with 0.
        int count = BrowserModel.getInstance().getSelectedPages().size();
        if (count < 1) {
            exitSelectMode(true);
        }
        changMenuMode(count);
    }

    //改变 actionBar的模式
    public void changMenuMode(int count) {
        // The count is stored in the handler and then drives the menu layout, together with the
        // filter state.
        actionModeHandler.setSelectCount(count);
        actionModeHandler.changeMenuMode(count, isFilterMarkMode);
    }

    public void notifyDataSetChanged() {
        // Only the visible mode's adapter is refreshed. The hidden one catches up when show*View
        // runs on a switch.
        if (isGridBrowserMode) {
            if (null == gridAdapter) {
                return;
            }
            gridAdapter.notifyDataSetChanged();
        } else {
            if (isOnlyGridMode) {
                return;
            }
            if (null == listAdapter) {
                return;
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        // The adapter is detached from the grid before it is destroyed.
        gridView.setAdapter(null);
        if (null != gridAdapter) {
            gridAdapter.destroy();
        }
    }

    public void setRequestFlush(boolean requestFlush) {
        isRequestFlush = requestFlush;
    }

    public void setFilterMarkMode(boolean isFilterMarkMode) {
        this.isFilterMarkMode = isFilterMarkMode;
        setMarkButtonBackground((Button) rootView.findViewById(R.id.filter_mark));
    }

    public void backToEditor(int[] xy, String pagePath, boolean isRebuild) {
        // Expansion state is cleared before leaving. A book flagged for password repair sends an
        // edit-exit broadcast and opens book maintenance instead of the editor.
        BrowserModel.getInstance().clearExpandedNumbers();
        int backPageNumber = getPageNumber(isRebuild);
        
        //判断书本是否为需要修复的书本
        boolean isNeedFix = EncryptHelper.isRequestRepairPassword(backPageNumber);
        if (isNeedFix) {
    		Intent intent = new Intent("com.lornevan.enote.action.EDIT_EXIT");
    		context.sendBroadcast(intent);
        	PageUtils.startBookMaintain((Activity)context, GDef.getBookPath().getPath());
        } else {
            PageUtils.backToPageEdit((Activity)context, backPageNumber, xy, pagePath);
        }
    }

    private void setFilterButtonVisibility() {
        Button markButton = rootView.findViewById(R.id.filter_mark);
        // The button shows the bookmark count only in normal mode when at least one mark exists.
        // INVISIBLE keeps its layout space.
        markButton.setTextColor(isFilterMarkMode ? Color.rgb(93, 162, 202) : Color.rgb(255, 255, 255));
        BrowserModel model = BrowserModel.getInstance();
        boolean showBook = (ActionModeHandler.NO_ACTION_MODE == editMode);
        if (model.getMarkCount() > 0 && showBook){
            markButton.setText(String.valueOf(model.getMarkCount()));
            markButton.setVisibility(View.VISIBLE);
        }else{
            markButton.setVisibility(View.INVISIBLE);
        }
    }

    private void enableFilterMark(boolean enable) {
        // Turned off while selecting or dragging and back on when those modes finish.
        rootView.findViewById(R.id.filter_mark).setEnabled(enable);
    }

    public void setGridEnabled(boolean enabled) {
        gridView.setEnabled(enabled);
    }

    public boolean isFilterMarkMode() {
        return isFilterMarkMode;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getPageNumber(boolean isRebuild) {
        // With a selected position and isRebuild, the page is that item's number minus the
        // selected-page count, as an absolute value. Page 9 with 2 selected gives 7. The result is
        // capped at the file page count (7 with 5 pages gives 5), then raised to at least 1, so 0
        // pages yields 1. The result is also stored in pageNumber.
        if (-1 != selectedPosition) {
        	if(isRebuild){
        		BrowserModel model = BrowserModel.getInstance();
                pageNumber = model.getGridItem(selectedPosition).getPageNumber();
                pageNumber = Math.abs(pageNumber - model.getSelectedPages().size());
        	}
        }
        //如果当前页数大于 总页数，则为最后页
        int countPage = BookFilesManager.calcPageCount();
        if (countPage < pageNumber) {
            pageNumber = countPage;
        }
        if (pageNumber < 1) {
            pageNumber = 1;
        }
        return pageNumber;
    }

    private void setMarkButtonBackground(Button markButton) {
        // Icon, text colour and background all follow isFilterMarkMode, so one call restyles the
        // button for either state.
        markButton.setCompoundDrawablesWithIntrinsicBounds(
                isFilterMarkMode ? R.drawable.filter_mark_press : R.drawable.filter_mark_normal, 0, 0, 0);
        markButton.setTextColor(isFilterMarkMode ? Color.rgb(93, 162, 202) : Color.rgb(255, 255, 255));
        markButton.setBackgroundResource(isFilterMarkMode ? R.drawable.btn_filter_mark_press : R.drawable.btn_filter_mark_normal);
    }

    private void changBrowserMode(boolean isGridMode) {
        // Panels change only when their visibility differs. show*View runs as a panel becomes
        // visible, so its adapter is refreshed then.
        setGridAndListVisibility(isGridMode);
    }

    private void setGridAndListVisibility(boolean isGridMode) {
        if (isGridMode) {
            if (mGridMode.getVisibility() == View.GONE) {
                showGridView();
                mGridMode.setVisibility(View.VISIBLE);
            }
            if (mListMode.getVisibility() == View.VISIBLE) {
                mListMode.setVisibility(View.GONE);
            }
        } else {
            if (mListMode.getVisibility() == View.GONE) {
                showListView();
                mListMode.setVisibility(View.VISIBLE);
            }
            if (mGridMode.getVisibility() == View.VISIBLE) {
                mGridMode.setVisibility(View.GONE);
            }
        }
    }

    private int[] getItemViewXY(View view) {
        View img = view.findViewById(R.id.page_image); //页面的小图控件的区域
        // Returns {x, y, width, height} of the page image. getLocationOnScreen fills only the
        // first two slots.
        int[] xy = new int[4];
        img.getLocationOnScreen(xy);
        xy[2] = img.getWidth();
        xy[3] = img.getHeight();
        return xy;
    }

    protected void backToPageEdit(Activity activity, PageInfo selectedInfo) {
        // Opens the page without a thumbnail rectangle, so no start area is passed for a
        // transition.
        PageUtils.backToPageEdit(activity, selectedInfo.getPageNumber(), null, selectedInfo.getPagePath());
    }

    public void foldListGroup(int groupPosition) {
        // Toggles one group; the list's own group-click expansion is blocked by
        // mGroupClickListener.
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroup(groupPosition);
        } else {
            listView.expandGroup(groupPosition);
        }
    }

    public boolean foldAllListGroup() {
        // Loops over the model's group count and collapses each open group. It returns whether any
        // was open, which lets the long press be consumed.
        int count = BrowserModel.getInstance().getListGroupCount();
        boolean hasExpandedGroup = false;
        for (int i = 0; i < count; i++) {
            if (listView.isGroupExpanded(i)) {
                hasExpandedGroup = true;
                listView.collapseGroup(i);
            }
        }
        return hasExpandedGroup;
    }
}
