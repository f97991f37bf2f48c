/*
 * Declares callbacks that pass an implementer a selected ImageItem, TextItem, PickArea or
 * PageShape, tip-bar bounds, page-turn requests keyed by a vertical position and answered with a
 * boolean, page size and scale, clicks, child-count changes and finished strokes.
 */
package com.nj.wellsign.young.quill;

public interface InputListener2 {

	public void onEditImageListener(ImageItem mImageItem);

	public void onPickAreaListener(PickArea pickArea);
	public void onShowSignManagerTipBar(float top, float bottom);
	public void onShowTextViewListener(TextItem textItem);
	public void onShowGrahicsToolBar(PageShape pageShape);
	public void onEditTextListener(TextItem textItem);
	public void onPickImageListener(ImageItem mImageItem);
	public boolean onNextPage(float y);
	public boolean onPrePage(float y);
	public void onParsePDFBitmap(int pageTotalWidth, int pageTotalHeight, float scale, boolean z);
	public void onSingleClick();
	public void onGraphicsChanged(int childCount, boolean isGraphical);

	public void onStrokeFinishedListener();
}
