/*
 * Handles the browser's action mode. When selection mode ends, it tells BrowserController to leave
 * it; when drag mode ends, it starts a drag task. Menu clicks start delete or export tasks, toggle
 * select-all, or cancel a drag. A flag in the "select" SharedPreferences records whether
 * select-all is active. The flag is reset to false on construction and on every mode change, so
 * each session starts with "select all" as the next action.
 */
package com.lornevan.enote.notepad.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.browser.task.TaskManager;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;
import com.lornevan.enote.notepad.ui.ActionModeHandler;
import com.lornevan.enote.notepad.umeng.UmengAgent;

public class ActionHandlerSelectListener implements ActionModeHandler.SelectionListener {

	private Context context;
	private BrowserController browserController;
	private TaskManager taskManager;
	private boolean isSelectAllMode;
	private SharedPreferences sharedPreferences;

	public ActionHandlerSelectListener(Context context, BrowserController browserController,
			TaskManager taskManager) {
		super();
		this.context = context;
		this.browserController = browserController;
		this.taskManager = taskManager;
		// The field is always null in a new instance, so the flag is reset each time one is
		// constructed.
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("select", Context.MODE_PRIVATE);
			sharedPreferences.edit().putBoolean("isSelectAllMode", false).commit();
		}
	}

	@Override
	public void onSelectionModeChange(int oldMode, int newMode) {
		// 2: selection finished, 1: drag mode
		if (oldMode == ActionModeHandler.SELECT_MODE) {
			browserController.exitSelectMode(true);
		} else if (oldMode == ActionModeHandler.DRAG_MODE) {
			// Clears expanded numbers, requests a flush and disables the grid before the drag task
			// starts.
			BrowserModel.getInstance().clearExpandedNumbers();
			browserController.setRequestFlush(true);
			browserController.setGridEnabled(false);
			taskManager.startTask(TaskManager.TaskMode.DRAG, false);
		}
		if (null != sharedPreferences) {
			sharedPreferences.edit().putBoolean("isSelectAllMode", false).commit();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActionItemClicked(MenuItem item) {
		BrowserModel model = BrowserModel.getInstance();
		final int itemID = item.getItemId();
		if (itemID == R.id.action_confirm_delete) {
			browserController.setRequestFlush(true);
			browserController.setFilterMarkMode(false);
			BrowserModel.getInstance().clearExpandedNumbers();
			taskManager.startTask(TaskManager.TaskMode.DELETE, false);
			int deleteNumber = model.getSelectedPages().size();
			// Reports the number of selected pages to analytics as a string.
			UmengAgent.onEvent(context, "delete_page_count", String.valueOf(deleteNumber));
		} else if (itemID == R.id.action_export) {
			taskManager.startTask(TaskManager.TaskMode.EXPORT, true);
		} else if (itemID == R.id.action_select_all) {
			// The stored flag decides the toggle. When it is off, the item switches to the
			// "deselect" icon and title, all pages are selected, and the flag is set true; when it
			// is on, the reverse happens.
			if (null != sharedPreferences) {
				isSelectAllMode = sharedPreferences.getBoolean("isSelectAllMode", false);
			}
			if (!isSelectAllMode) {
				item.setIcon(context.getDrawable(R.drawable.ic_action_select_all_no));
				item.setTitle(context.getString(R.string.action_select_all_no));
				browserController.selectAllPages();
				sharedPreferences.edit().putBoolean("isSelectAllMode", true).commit();
			} else {
				item.setIcon(context.getDrawable(R.drawable.ic_action_select_all));
				item.setTitle(context.getString(R.string.label_select_all));
				browserController.cancelSelectAllPages();
				sharedPreferences.edit().putBoolean("isSelectAllMode", false).commit();
			}
		} else if (itemID == R.id.drag_cancel) {
			// Expanded numbers are cleared here as well, as in the drag-mode exit above.
			BrowserModel.getInstance().clearExpandedNumbers();
			browserController.cancelDrag();
		}
	}
}
