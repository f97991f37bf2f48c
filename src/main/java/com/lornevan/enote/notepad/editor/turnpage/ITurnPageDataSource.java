package com.lornevan.enote.notepad.editor.turnpage;

import android.graphics.Bitmap;

/**
 * Gives the page-turning widget the pictures of the current, next and previous page.
 */
public interface ITurnPageDataSource {

    boolean hasNextPage();

    boolean hasPrevPage();

    Bitmap getCurrentPage();

    Bitmap getNextPage();

    Bitmap getPrevPage();
}
