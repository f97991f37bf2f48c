package com.lornevan.enote.notepad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.editor.EditController;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.data.SafePageLoader;
import com.lornevan.enote.notepad.logic.model.BookModel;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.BookInfo;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;

/**
 * Shows one page of a notepad book: the book and page come with the intent (GDef keys); the
 * page is loaded with the book's password and drawn on the book's paper.
 */
public class EditActivity extends Activity {

    /** Whether the editor is in the background (audio notes hide their panels then). */
    public static boolean isPaused = true;

    private ImageView mPageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.init(this);
        String book = getIntent().getStringExtra(GDef.KEY_BOOK_NAME);
        if (book != null) {
            GDef.setBookName(book);
        }
        GDef.setBookType(getIntent().getIntExtra(GDef.KEY_BOOK_TYPE, GDef.BOOK_NOTEPAD));
        if (getIntent().hasExtra(GDef.KEY_PASSWORD)) {
            GDef.setPassword(getIntent().getStringExtra(GDef.KEY_PASSWORD));
        }
        GDef.prepare(this, new BookInfo(0, 0, getIntent().getStringExtra(GDef.KEY_PAPER_PATH),
                getIntent().getStringExtra(GDef.KEY_TEMPLATE_PATH)), null);
        BookModel.current().setPageCount(BookFilesManager.calcPageCount());
        int number = getIntent().getIntExtra(GDef.KEY_PAGE_NUMBER, 1);
        PageInfo page = SafePageLoader.loadPageData(this, number);
        if (page == null) {
            page = new PageInfo();
            page.setPageNumber(number);
            page.setPagePath(String.valueOf(BookFilesManager.findFile(number)));
        }
        PageModel.setCurrentPageInfo(page);
        mPageView = new ImageView(this);
        mPageView.setImageBitmap(new EditController(this).buildDrawingCache());
        setContentView(mPageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }
}
