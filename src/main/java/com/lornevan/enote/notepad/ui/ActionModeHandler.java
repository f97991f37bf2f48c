/*
 * Drives the contextual action bar shown while selecting or dragging pages in a browser.
 * startActionMode saves the action bar's navigation mode, starts an action mode with this object
 * as its callback, attaches a reused count view and restyles the bar's title, then records the
 * mode flag. That flag is the shared state that changeMenuMode, inActionMode and finishActionMode
 * read, while the menu is held only between onCreateActionMode and onDestroyActionMode, so
 * changeMenuMode does nothing outside that span. Item clicks and the end of the mode are passed to
 * an optional SelectionListener, and finishActionMode restores the saved navigation mode.
 */
package com.lornevan.enote.notepad.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.ActionBarContextView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;

public class ActionModeHandler implements ActionMode.Callback {

	/**
	 * Values are ordered so that inActionMode can test flag > -1; any positive flag counts as an
	 * active mode.
	 */
	public static final int NO_ACTION_MODE = -1;
	public static final int DRAG_MODE = 1;
	public static final int SELECT_MODE = 2;
	private ActionMode mActionMode;

	private Activity mActivity;
	private Menu mMenu;
	private LayoutInflater mInflater;
	private View mCustomView;
	private TextView mSelectedCount;
	/**
	 * Captured in startActionMode and restored in finishActionMode, so it only holds a meaningful
	 * value after a start.
	 */
	private int mNavigationMode;
	private int actionModeFlag = NO_ACTION_MODE;
	private ActionBar mActionBar;
	private SelectionListener mSelectionListener;

	/**
	 * onSelectionModeChange is raised only from onDestroyActionMode, and its new mode is always
	 * NO_ACTION_MODE.
	 */
	public interface SelectionListener {
		void onActionItemClicked(MenuItem item);
		void onSelectionModeChange(int oldMode, int newMode);
	}

	public ActionModeHandler(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		mActionBar = mActivity.getActionBar();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.pages_browser_edit_bar, menu);
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if(mSelectionListener != null) {
			mSelectionListener.onActionItemClicked(item);
		}

		// Returns false after forwarding, so the click is not reported to the action mode as
		// handled here.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mMenu = null;
		if(mSelectionListener != null) {
			// The old mode is whatever the flag holds at destroy time; finishActionMode clears the
			// flag before calling finish(), so it can be NO_ACTION_MODE.
			mSelectionListener.onSelectionModeChange(actionModeFlag, NO_ACTION_MODE);
		}
	}

	private void setMenuItemVisibility(Menu menu, int itemId, boolean visible) {
		MenuItem item = menu.findItem(itemId);
		if (item != null) {
			item.setVisible(visible);
		}
	}

	/**
	 * Acts only on action_select_all when the model has items, switching between the select-all
	 * and select-none look and storing isSelectAllMode in the "select" preferences. With 10 items:
	 * 10 selected gives select-none and true; 4 selected with showArchive and 4 marked also gives
	 * select-none; 3 selected gives select-all and false.
	 */
	private void setMenuItemStatus(Menu menu, int itemId, int seletedSize, boolean showArchive) {
		MenuItem item = menu.findItem(itemId);
		SharedPreferences sp = mActivity.getSharedPreferences("select",Activity.MODE_PRIVATE);
		if (item != null) {
			BrowserModel md = BrowserModel.getInstance();
			if (R.id.action_select_all == itemId && md.getCount() > 0) {
				if (md.getCount() != seletedSize) {
					if(showArchive && seletedSize == md.getMarkCount()){
						// Activity.getDrawable(int) needs API 21, so only the title changes on
						// older devices.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							Drawable drawable = mActivity.getDrawable(R.drawable.ic_action_select_all_no);
							item.setIcon(drawable);
						}
						item.setTitle(mActivity.getString(R.string.action_select_all_no));
						sp.edit().putBoolean("isSelectAllMode", true).commit();
					}else {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							Drawable drawable = mActivity.getDrawable(R.drawable.ic_action_select_all);
							item.setIcon(drawable);}
						item.setTitle(mActivity.getString(R.string.label_select_all));
						sp.edit().putBoolean("isSelectAllMode", false).commit();
					}
				}else {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						Drawable drawable = mActivity.getDrawable(R.drawable.ic_action_select_all_no);
						item.setIcon(drawable);}
					item.setTitle(mActivity.getString(R.string.action_select_all_no));
					sp.edit().putBoolean("isSelectAllMode", true).commit();

				}

			}
		}
	}

	/**
	 * The drag and select branches use mCustomView and mSelectedCount, which startActionMode or
	 * setSelectCount must have created first.
	 */
	public void changeMenuMode(int selectedSize, boolean showArchive) {
		if (mMenu == null) {
			return ;
		}
		// With nothing selected, select-all, export and delete are all hidden.
		setMenuItemVisibility(mMenu, R.id.action_select_all, selectedSize > 0);
		setMenuItemStatus(mMenu, R.id.action_select_all, selectedSize, showArchive);
		setMenuItemVisibility(mMenu, R.id.action_export, selectedSize > 0);
		setMenuItemVisibility(mMenu, R.id.action_delete, selectedSize > 0);
		mActivity.getResources().getDisplayMetrics();
		if (actionModeFlag == DRAG_MODE) {
			setMenuItemVisibility(mMenu, R.id.drag_cancel, true);
			mCustomView.setVisibility(View.VISIBLE);
			// In drag mode the hint replaces any count text that setSelectCount wrote.
			mSelectedCount.setText(R.string.grid_drag_hint);
		} else if (actionModeFlag == SELECT_MODE) {
			setMenuItemVisibility(mMenu, R.id.drag_cancel, false);
			mCustomView.setVisibility(selectedSize > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Reaches into the action bar's context view (the custom view's parent, then its first child
	 * group) and styles the last TextView found at 18sp in white; any mismatch in that hierarchy
	 * makes it return without changes.
	 */
	private void initActionBarText() {
		ViewParent parent = mCustomView.getParent();
		if(parent == null || !(parent instanceof ActionBarContextView)) {
			return;
		}

		ActionBarContextView container = (ActionBarContextView) parent;
		if(container.getChildCount() <= 0) {
			return;
		}
		View view = container.getChildAt(0);
		if(view==null || !(view instanceof ViewGroup)) {
			return;
		}

		ViewGroup contentView = (ViewGroup) view;
		// Scans backwards and breaks after the first match, so only the last TextView child is
		// restyled.
		for(int i=contentView.getChildCount()-1; i>=0; i--) {
			view = contentView.getChildAt(i);
			if(view==null || !(view instanceof TextView)) {
				continue;
			}
			TextView textView = (TextView) view;
			textView.setTextSize(18);
			textView.setTextColor(mActivity.getResources().getColor(R.color.white));
			break;
		}
	}

	public void startActionMode(int mode) {
		// Saved before being forced to standard so that finishActionMode can put back the previous
		// mode.
		mNavigationMode = mActionBar.getNavigationMode();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		mActionMode = mActivity.startActionMode(this);

		// Inflated once and reused across action modes, keeping any text already set by
		// setSelectCount.
		if (mCustomView == null) {
			mCustomView = mInflater.inflate(R.layout.select_pages_count, null);
			mSelectedCount = mCustomView.findViewById(R.id.select_pages_count);
		}
		mActionMode.setCustomView(mCustomView);

		initActionBarText();

		actionModeFlag = mode;
	}

	public void finishActionMode() {

		// Repeated calls do nothing, so the navigation mode is not restored twice.
		if (actionModeFlag == NO_ACTION_MODE) {
			return ;
		}
		actionModeFlag = NO_ACTION_MODE;
		if (mActionMode != null) {
			mActionMode.finish();
			mActionMode = null;
		}
		mActionBar.setNavigationMode(mNavigationMode);
	}

	public void setSelectCount(int count) {
		// Picks the plural form for count and substitutes count into it, for example 3 selects the
		// form for three with 3 filled in.
		String selectedCountStr = mActivity.getResources().getQuantityString(
				R.plurals.bar_edite_selector_count, count, count);
		// Allows the count to be set before startActionMode, which then attaches this same
		// detached view.
		if(mCustomView==null || mSelectedCount==null) {
			mCustomView = mInflater.inflate(R.layout.select_pages_count, null);
			mSelectedCount = mCustomView.findViewById(R.id.select_pages_count);
		}
		mSelectedCount.setText(selectedCountStr);
	}

	public void setTitle(String title) {
		// Needs the count view to exist already, either from startActionMode or from
		// setSelectCount.
		mSelectedCount.setText(title);
	}



	public boolean inActionMode() {
		return actionModeFlag > NO_ACTION_MODE;
	}

	/**
	 * Changes only the flag, without starting or finishing an action mode or touching the menu.
	 */
	public void setActionModeFlag(int flag) {
		actionModeFlag = flag;
	}

	public int getActionModeFlag() {
		return actionModeFlag;
	}

	public void setOnSelectionListener(SelectionListener listener) {
		mSelectionListener = listener;
	}
}
