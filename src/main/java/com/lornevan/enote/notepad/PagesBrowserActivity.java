package com.lornevan.enote.notepad;

import android.app.Activity;
import android.os.Bundle;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.browser.ActionHandlerSelectListener;
import com.lornevan.enote.notepad.browser.BrowserController;
import com.lornevan.enote.notepad.browser.task.TaskManager;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;
import com.lornevan.enote.notepad.logic.model.browser.ILoadDataObersver;
import com.lornevan.enote.notepad.ui.ActionModeHandler;

/**
 * The page browser of a book (BrowserController with its action bar modes): the book comes with
 * the intent like for EditActivity (GDef keys); KEY_PAGE_NUMBER is the page that was open, where
 * the browser starts. Choosing a page goes back to the editor.
 */
public class PagesBrowserActivity extends Activity {

    private BrowserController mBrowserController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar carries the drag and select modes.
        setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        EditActivity.openBook(this);
        int page = getIntent().getIntExtra(GDef.KEY_PAGE_NUMBER, 1);

        setContentView(R.layout.notepad_pages_browser);
        ActionModeHandler actionModeHandler = new ActionModeHandler(this);
        mBrowserController = new BrowserController(this, findViewById(android.R.id.content), actionModeHandler, page);
        TaskManager taskManager = new TaskManager(this, mBrowserController);
        actionModeHandler.setOnSelectionListener(new ActionHandlerSelectListener(this, mBrowserController, taskManager));

        BrowserModel.getInstance().clearExpandedNumbers();
        // The loading view shows until the pages are read; then the grid and the list.
        BrowserModel.getInstance().load(page, new ILoadDataObersver() {
            @Override
            public void loaded() {
                mBrowserController.showPages();
            }
        });
        mBrowserController.showPages();
    }

    @Override
    protected void onDestroy() {
        mBrowserController.onDestroy();
        super.onDestroy();
    }
}
