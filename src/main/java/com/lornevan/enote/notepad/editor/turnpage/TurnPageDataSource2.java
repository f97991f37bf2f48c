package com.lornevan.enote.notepad.editor.turnpage;

import android.content.Context;
import android.graphics.Bitmap;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.data.ThumbManager;
import com.lornevan.enote.notepad.logic.model.BookModel;
import com.lornevan.enote.notepad.logic.model.PageModel;

/**
 * The page pictures of the open book around the current page, for the drawn page-turning widget.
 */
public class TurnPageDataSource2 {

    /** A page picture; needRecycle when the widget owns the bitmap and recycles it when done. */
    public static class Page {
        public Bitmap bitmap;
        public boolean needRecycle;

        public Page(Bitmap bitmap, boolean needRecycle) {
            this.bitmap = bitmap;
            this.needRecycle = needRecycle;
        }
    }

    private final Context mContext;

    public TurnPageDataSource2(Context context) {
        mContext = context;
    }

    private int current() {
        return PageModel.curentPageInfo() == null ? 0 : PageModel.curentPageInfo().getPageNumber();
    }

    public boolean hasNextPage() {
        return current() > 0 && current() < BookModel.current().getPageCount();
    }

    public boolean hasPrevPage() {
        return current() > 1;
    }

    public Page getCurrentPage() {
        return page(current());
    }

    public Page getNextPage() {
        return page(current() + 1);
    }

    public Page getPrevPage() {
        return page(current() - 1);
    }

    /** A blank page (the paper), shown when turning past the last page. */
    public Page getEmptyPage() {
        return new Page(GDef.getBackground(), false);
    }

    private Page page(int number) {
        if (number < 1 || number > BookModel.current().getPageCount()) {
            return getEmptyPage();
        }
        Bitmap b = ThumbManager.getThumb(mContext, number);
        return b == null ? getEmptyPage() : new Page(b, false);
    }
}
