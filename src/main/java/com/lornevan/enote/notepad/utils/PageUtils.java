package com.lornevan.enote.notepad.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.lornevan.enote.notepad.EditActivity;
import com.lornevan.enote.notepad.app.GDef;

/**
 * Leaving the page browser: back to the page editor, or to the book's maintenance.
 */
public class PageUtils {

    /** Opened by the device's notepad to repair a book (its password); extra GDef.KEY_PATH. */
    public static final String ACTION_BOOK_MAINTAIN = "com.lornevan.enote.action.BOOK_MAINTAIN";

    /**
     * Opens page pageNumber of the open book in the editor and closes the browser. xy is the
     * thumbnail's place on screen [x, y, width, height] (null when unknown), from where the page
     * opens.
     */
    public static void backToPageEdit(Activity activity, int pageNumber, int[] xy, String pagePath) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra(GDef.KEY_BOOK_NAME, GDef.getBookName());
        intent.putExtra(GDef.KEY_BOOK_TYPE, GDef.getBookType());
        intent.putExtra(GDef.KEY_PAGE_NUMBER, pageNumber);
        intent.putExtra(GDef.KEY_PAGE_PATH, pagePath);
        intent.putExtra(GDef.KEY_BROWSER_BACK, true);
        if (GDef.getPassword() != null) {
            intent.putExtra(GDef.KEY_PASSWORD, GDef.getPassword());
        }
        if (xy != null) {
            intent.putExtra(GDef.KEY_ITEM_LOCATION, xy);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Hands the book at bookPath to the book maintenance (password repair) and closes the browser. */
    public static void startBookMaintain(Activity activity, String bookPath) {
        Intent intent = new Intent(ACTION_BOOK_MAINTAIN);
        intent.putExtra(GDef.KEY_PATH, bookPath);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PageUtils", "no book maintenance for " + bookPath);
        }
        activity.finish();
    }
}
