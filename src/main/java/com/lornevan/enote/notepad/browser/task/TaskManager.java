package com.lornevan.enote.notepad.browser.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.app.PathDef;
import com.lornevan.enote.notepad.browser.BrowserController;
import com.lornevan.enote.notepad.logic.cache.ImageCacheWrapper;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.data.ThumbManager;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;
import com.lornevan.enote.notepad.logic.model.browser.DragMode;
import com.lornevan.enote.notepad.logic.model.browser.ILoadDataObersver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the browser's work on the book's files in the background: deleting the selected pages,
 * writing the order of a drag, exporting the selected pages as pictures (to PathDef.SHARE_PATH,
 * a folder named after the book). After a delete or a drag the pages are read again and the
 * browser is brought up to date; keepSelection leaves the browser (and its selection) as it is.
 */
public class TaskManager {

    public enum TaskMode {
        DELETE, DRAG, EXPORT
    }

    private static final String TAG = "TaskManager";

    private final Context context;
    private final BrowserController browserController;
    private boolean running;

    public TaskManager(Context context, BrowserController browserController) {
        this.context = context;
        this.browserController = browserController;
    }

    public boolean isRunning() {
        return running;
    }

    public void startTask(final TaskMode mode, final boolean keepSelection) {
        final BrowserModel model = BrowserModel.getInstance();
        final List<PageInfo> selected = new ArrayList<PageInfo>(model.getSelectedPages().values());
        final List<PageInfo> order = model.getPages();
        final boolean dragChanged = DragMode.getInstance().isChanged();
        running = true;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                switch (mode) {
                case DELETE:
                    deletePages(selected);
                    return null;
                case DRAG:
                    if (dragChanged) {
                        writeOrder(order);
                    }
                    return null;
                case EXPORT:
                    return exportPages(selected);
                default:
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String exported) {
                if (mode == TaskMode.EXPORT && exported != null) {
                    Toast.makeText(context, exported, Toast.LENGTH_LONG).show();
                }
                if (keepSelection) {
                    running = false;
                    return;
                }
                int current = browserController.getPageNumber(false);
                model.load(current, new ILoadDataObersver() {
                    @Override
                    public void loaded() {
                        running = false;
                        browserController.update();
                        browserController.showPages();
                    }
                });
            }
        }.execute();
    }

    /** Deletes the pages, highest number first, so the numbers of the others stay right. */
    private static void deletePages(List<PageInfo> pages) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (PageInfo p : pages) {
            numbers.add(p.getPageNumber());
        }
        java.util.Collections.sort(numbers, java.util.Collections.reverseOrder());
        for (int n : numbers) {
            if (!BookFilesManager.deletePageFile(n)) {
                Log.w(TAG, "page " + n + " not deleted");
            }
        }
        ImageCacheWrapper.get().clear();
    }

    /**
     * Renames the page files (and thumbnails) so that page i of order becomes number i + 1: first
     * every file to a temporary name, then to its new number.
     */
    private static void writeOrder(List<PageInfo> order) {
        List<File> temps = new ArrayList<File>();
        for (PageInfo p : order) {
            File page = BookFilesManager.findFile(p.getPageNumber());
            File temp = new File(page.getPath() + ".drag");
            page.renameTo(temp);
            File thumb = PathDef.getRelatedThumbFile(page);
            if (thumb.exists()) {
                thumb.renameTo(PathDef.getRelatedThumbFile(temp));
            }
            temps.add(temp);
        }
        for (int i = 0; i < temps.size(); i++) {
            File temp = temps.get(i);
            File to = BookFilesManager.findFile(i + 1);
            temp.renameTo(to);
            File thumb = PathDef.getRelatedThumbFile(temp);
            if (thumb.exists()) {
                thumb.renameTo(PathDef.getRelatedThumbFile(to));
            }
        }
        ImageCacheWrapper.get().clear();
    }

    /** Writes each page (drawn on its paper) as PNG; the folder, or null when nothing was written. */
    private String exportPages(List<PageInfo> pages) {
        File dir = new File(PathDef.SHARE_PATH, String.valueOf(GDef.getBookName()));
        dir.mkdirs();
        int written = 0;
        for (PageInfo p : pages) {
            Bitmap bitmap = ThumbManager.getThumb(context, p.getPageNumber());
            if (bitmap == null) {
                continue;
            }
            File out = new File(dir, p.getPageNumber() + ".png");
            try {
                FileOutputStream os = new FileOutputStream(out);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    written++;
                } finally {
                    os.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "page " + p.getPageNumber() + " not exported", e);
            }
        }
        return written > 0 ? dir.getPath() : null;
    }
}
