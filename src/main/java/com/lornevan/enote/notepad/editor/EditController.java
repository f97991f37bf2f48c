package com.lornevan.enote.notepad.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lornevan.enote.notepad.EditActivity;
import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.renderer.InkRenderer;

/**
 * Controls the page being edited (PageModel's current page): its picture, whether it is empty, and
 * the intent that opens it again.
 */
public class EditController {

    private final Context mContext;
    private final InkRenderer mRenderer = new InkRenderer();

    public EditController(Context context) {
        mContext = context;
    }

    /** The current page drawn on the book's paper (the paper alone without a current page). */
    public Bitmap buildDrawingCache() {
        Bitmap paper = GDef.getPaper() != null ? GDef.getPaper() : GDef.getBackground();
        Bitmap cache = paper != null ? paper.copy(Bitmap.Config.ARGB_8888, true)
                : Bitmap.createBitmap(Math.max(1, DeviceInfo.windowWidth), Math.max(1, DeviceInfo.windowHeight),
                        Bitmap.Config.ARGB_8888);
        PageInfo page = PageModel.curentPageInfo();
        if (page != null && page.getRootNode() != null) {
            mRenderer.draw(new Canvas(cache), page.getRootNode());
        }
        return cache;
    }

    /**
     * Whether the current page has no content; with withAudio audio notes count as content,
     * otherwise only the other nodes do.
     */
    public boolean pageIsEmpty(boolean withAudio) {
        PageInfo page = PageModel.curentPageInfo();
        if (page == null || page.getRootNode() == null) {
            return true;
        }
        for (GraphicsNode n : page.getRootNode().getChildren()) {
            if (withAudio || !(n instanceof AudioNode)) {
                return false;
            }
        }
        return page.getPageTitle() == null || page.getPageTitle().length() == 0;
    }

    /** Opens the current page of the open book in the editor. */
    public Intent createCurPageIntent() {
        Intent intent = new Intent(mContext, EditActivity.class);
        intent.putExtra(GDef.KEY_BOOK_NAME, GDef.getBookName());
        intent.putExtra(GDef.KEY_BOOK_TYPE, GDef.getBookType());
        PageInfo page = PageModel.curentPageInfo();
        if (page != null) {
            intent.putExtra(GDef.KEY_PAGE_NUMBER, page.getPageNumber());
            intent.putExtra(GDef.KEY_PAGE_PATH, page.getPagePath());
        }
        return intent;
    }
}
