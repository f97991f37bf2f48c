/*
 * Supplies bitmaps of the previous, current and next page to the page-turn animation. Each bitmap
 * is a ThumbManager thumbnail looked up by page number. GDef.getBackground() is used instead when
 * there is no current page or book, or no thumbnail. buildDrawingCache stores a snapshot of the
 * live editor, which the next getCurrentPage call returns in place of a thumbnail.
 */
package com.lornevan.enote.notepad.editor.turnpage;

import android.content.Context;
import android.graphics.Bitmap;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.editor.EditController;
import com.lornevan.enote.notepad.logic.data.ThumbManager;
import com.lornevan.enote.notepad.logic.model.BookModel;
import com.lornevan.enote.notepad.logic.model.PageModel;

public class TurnPageDataSource implements ITurnPageDataSource {

	private EditController editController;
	private Context context;
	private Bitmap drawingCache;
	private boolean isPrepared = false;

	public TurnPageDataSource(Context context, EditController editController) {
		this.context = context;
		this.editController = editController;
	}

	public void buildDrawingCache() {
		drawingCache = editController.buildDrawingCache();
		if (drawingCache != null)
			isPrepared = true;
	}

	@Override
	public boolean hasNextPage() {
		if (PageModel.curentPageInfo() == null || BookModel.current() == null)
			return false;
		int curPageNumber = PageModel.curentPageInfo().getPageNumber();
		int maxPageNumber = BookModel.current().getPageCount();
		// On the last page, a non-empty page allows one more forward turn, onto a page past the
		// count. For example, page 5 of 5 with content gives 5 < 6, which is true, while an empty
		// page 5 gives 5 < 5, which is false.
		return curPageNumber < ((curPageNumber == maxPageNumber && !editController.pageIsEmpty(true)) ? maxPageNumber + 1 : maxPageNumber);
	}

	@Override
	public boolean hasPrevPage() {
		if (PageModel.curentPageInfo() == null)
			return false;
		return PageModel.curentPageInfo().getPageNumber() > 1;
	}

	@Override
	public Bitmap getNextPage() {
		if (PageModel.curentPageInfo() == null || BookModel.current() == null)
			return GDef.getBackground();
		int cur = PageModel.curentPageInfo().getPageNumber();
		int max = BookModel.current().getPageCount();
		// On the last page the next page is the background, which is also what the extra turn
		// allowed by hasNextPage shows.
		if (cur == max)
			return GDef.getBackground();
		cur++;
		Bitmap bitmap = ThumbManager.getThumb(context, cur);
		if (bitmap == null)
			bitmap = GDef.getBackground();
		return bitmap;
	}

	@Override
	public Bitmap getCurrentPage() {
		if (isPrepared) {
			// The snapshot is used once; later calls return thumbnails until buildDrawingCache
			// runs again.
			isPrepared = false;
			return drawingCache;
		}
		if (PageModel.curentPageInfo() == null || BookModel.current() == null)
			return GDef.getBackground();
		int cur = PageModel.curentPageInfo().getPageNumber();
		int max = BookModel.current().getPageCount();
		// A current page past the count, such as the one reached by that extra turn, is shown as
		// the background.
		if (cur > max)
			return GDef.getBackground();
		Bitmap bitmap = ThumbManager.getThumb(context, cur);
		if (bitmap == null)
			bitmap = GDef.getBackground();
		isPrepared = false;
		return bitmap;
	}

	@Override
	public Bitmap getPrevPage() {
		if (PageModel.curentPageInfo() == null)
			return GDef.getBackground();
		// On page 1 this asks ThumbManager for page 0; a null thumbnail falls back to the
		// background.
		int prev = PageModel.curentPageInfo().getPageNumber() - 1;
		Bitmap bitmap = ThumbManager.getThumb(context, prev);
		if (bitmap == null)
			bitmap = GDef.getBackground();
		return bitmap;
	}

}
