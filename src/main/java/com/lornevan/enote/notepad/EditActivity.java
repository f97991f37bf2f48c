package com.lornevan.enote.notepad;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.editor.EditController;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.data.SafePageLoader;
import com.lornevan.enote.notepad.logic.model.BookModel;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.BookInfo;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.editor.audio.AudioUtil;
import com.lornevan.enote.notepad.logic.data.SafePageWriter;
import com.lornevan.enote.notepad.widget.InkBrowser;
import com.lornevan.enote.notepad.widget.LoadRecordTask;
import com.elnovex.eink.data.RootGraphicsNode;

import java.io.File;

/**
 * Shows one page of a notepad book: the book and page come with the intent (GDef keys); the
 * page is loaded with the book's password and drawn on the book's paper, with its audio notes.
 * The action bar records a new audio note or opens the page browser; changes of the notes are
 * saved to the page file when the editor goes to the background.
 */
public class EditActivity extends Activity {

    /** Whether the editor is in the background (audio notes hide their panels then). */
    public static boolean isPaused = true;

    private static final int MENU_RECORD = 1;
    private static final int MENU_PAGES = 2;
    /** Request code of AudioNodeItemView's export. */
    private static final int REQUEST_EXPORT_AUDIO = 1006;

    private InkBrowser mPageView;

    /**
     * Opens the book that the activity's intent names (GDef keys): name, type, password, paper
     * and template.
     */
    static void openBook(Activity activity) {
        Intent intent = activity.getIntent();
        DeviceInfo.init(activity);
        String book = intent.getStringExtra(GDef.KEY_BOOK_NAME);
        if (book != null) {
            GDef.setBookName(book);
        }
        GDef.setBookType(intent.getIntExtra(GDef.KEY_BOOK_TYPE, GDef.BOOK_NOTEPAD));
        if (intent.hasExtra(GDef.KEY_PASSWORD)) {
            GDef.setPassword(intent.getStringExtra(GDef.KEY_PASSWORD));
        }
        GDef.prepare(activity, new BookInfo(0, 0, intent.getStringExtra(GDef.KEY_PAPER_PATH),
                intent.getStringExtra(GDef.KEY_TEMPLATE_PATH)), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        openBook(this);
        BookModel.current().setPageCount(BookFilesManager.calcPageCount());
        int number = getIntent().getIntExtra(GDef.KEY_PAGE_NUMBER, 1);
        PageInfo page = SafePageLoader.loadPageData(this, number);
        if (page == null) {
            page = new PageInfo();
            page.setPageNumber(number);
            page.setPagePath(String.valueOf(BookFilesManager.findFile(number)));
        }
        PageModel.setCurrentPageInfo(page);
        EditController controller = new EditController(this);
        mPageView = new InkBrowser(this);
        mPageView.setBackground(new BitmapDrawable(getResources(), controller.buildDrawingCache()));
        mPageView.setRootNode(page.getRootNode() != null ? page.getRootNode() : new RootGraphicsNode(),
                controller.createCurPageIntent());
        page.setRootNode(mPageView.getRootNode());
        setContentView(mPageView);
        // A recording that the page file carries shows as an audio note.
        new LoadRecordTask(this, controller).execute(mPageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_RECORD, Menu.NONE, R.string.notepad_record);
        menu.add(Menu.NONE, MENU_PAGES, Menu.NONE, R.string.notepad_pages);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_RECORD) {
            // a new audio note starts recording as soon as it is shown
            mPageView.addAudioNode(this, false, AudioUtil.createRecordPath(),
                    new EditController(this).createCurPageIntent());
            return true;
        } else if (item.getItemId() == MENU_PAGES) {
            savePage();
            Intent intent = new Intent(this, PagesBrowserActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra(GDef.KEY_PAGE_NUMBER, PageModel.curentPageInfo().getPageNumber());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The file manager chose where to export a recording (AudioNodeItemView.selectExportPath). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXPORT_AUDIO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File copy = mPageView.exportCurAudio(new File(data.getData().getPath()));
            Toast.makeText(this, copy != null ? copy.getPath() : getString(R.string.notepad_export_failed),
                    Toast.LENGTH_LONG).show();
        }
    }

    /** Audio notes added, moved or removed are written to the page file. */
    private void savePage() {
        if (mPageView.isModified() && PageModel.curentPageInfo() != null) {
            SafePageWriter.savePage(this, PageModel.curentPageInfo(), !BookFilesManager.findFile(
                    PageModel.curentPageInfo().getPageNumber()).exists());
            mPageView.setModified(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        savePage();
        isPaused = true;
        super.onPause();
    }
}
