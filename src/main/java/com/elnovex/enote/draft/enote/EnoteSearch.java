/*
 * Finds a string in the editor's paragraphs and paints highlight rectangles over the matches.
 * doSearchOneFrom steps from a paragraph position to the nearest single match, forward or
 * backward, and wraps around the document with a toast when it does. doSearchAll collects every
 * non-overlapping match in order. Both replace the shared mSearchResult list and reset mFocusIndex
 * to 0; moveFocus and getFocusResult then walk that list. drawSearchResults paints each stored
 * match using the length of mSearchText, so that text must be the one the stored matches were
 * found with; cancelSearch clears both.
 */
package com.elnovex.enote.draft.enote;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;
import android.util.Log;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.widget.EnoteToast;
import com.elnovex.pennable.enote.content.EnoteException;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.ParagraphPosition;
import com.elnovex.pennable.enote.content.Paragraphs;

import java.util.ArrayList;
import java.util.List;

public class EnoteSearch {
	private static final String TAG ="EnoteSearch";
	/**
	 * Edge selectors for drawRect: ALL strokes a full outline, LEFT and RIGHT draw the top and
	 * bottom edges plus that one side, and NULL draws only the top and bottom edges.
	 */
	private static final int RECTANGLE_TYPE_NULL = -1;
	private static final int RECTANGLE_TYPE_LEFT = 0;
	private static final int RECTANGLE_TYPE_RIGHT = 1;
	private static final int RECTANGLE_TYPE_ALL = 2;
	private EnoteEditor mEditor ;
	private Paint mPaint;
	/**
	 * Matches as a paragraph plus the character offset where the match starts; created on the
	 * first search and then cleared and refilled, so getSearchResult hands out this same live
	 * list.
	 */
	private List<ParagraphPosition> mSearchResult;
	private String mSearchText ;
	/**
	 * Index into mSearchResult of the focused match; set back to 0 whenever the list is replaced.
	 */
	private int mFocusIndex;
	
	public EnoteSearch( EnoteEditor editor) {
		mEditor = editor;
		init() ;
	}
	
	private void init() {
		mPaint = new Paint();
		mPaint.setColor( mEditor.getContext().getResources().getColor(R.color.enote_writer_selection_color));
		mPaint.setStyle(Paint.Style.FILL);
	}

	public String getSearchText() {
		return mSearchText ;
	}
	
	public List<ParagraphPosition> getSearchResult() {
		return mSearchResult ;
	}
	/**
	 * @param text
	 * @param pp from where */
	public boolean doSearchOneFrom(String text,ParagraphPosition pp,boolean toNext) {
		// For toNext it runs indexOf on pp's paragraph from pp.getOffset(), then on each later
		// paragraph from 0; otherwise it runs lastIndexOf backward from pp.getOffset(), then on
		// each earlier paragraph from its last character. The start offset is inclusive: searching
		// "ab" forward from offset 3 in "abcab" gives (p, 3). On success the list holds exactly
		// that one match; on failure it keeps its previous contents.
		boolean ret = false ;
		
		if(text == null || text.length() <= 0 || mEditor == null || pp == null ) {
			return ret;
		}
		EnoteLayout layout = mEditor.getEnoteLayout();
		
		if(null == layout)
			return false;
		
		if(mSearchResult == null) {
			mSearchResult = new ArrayList<ParagraphPosition>();
		}
		
		int currentPos=-1;
		if(pp != null && (pp.getParagraph() != null) && layout.getParagraphs() != null) {
			// currentPos is pp's paragraph index in the layout and bounds both the scan and the
			// wrap-around.
			currentPos = layout.getParagraphs().getParagraphIndex(pp.getParagraph());
		}else {
			Log.e(TAG, "pp == null || pp.getParagraph() == null || layout.getParagraphs() == null" , new EnoteException("pp == null || pp.getParagraph() == null || layout.getParagraphs() == null"));
			return ret;
		}
		
		int count = layout.getParagraphs().count();
		if(toNext) {
			// 往前查找
			if(pp != null) {
				// 当前段落的后面是否有
				ret = setSearchResult(findNextFrom(pp.getParagraph(), text, pp.getOffset()));
				if(!ret) {
					for(int i=currentPos+1;i<count;i++) { // 在段落后面查找
						ret = setSearchResult(findNextFrom(layout.getParagraphs().getParagraph(i), text, 0));
						if(ret)break;
					}
				}
			}else
				return false;
		}else {
			// 往后查找
			if(pp != null) {
				// 当前段落的前面是否有
				ret = setSearchResult(findPrevFrom(pp.getParagraph(), text, pp.getOffset()));
				if(!ret) {
					for(int i=currentPos-1;i>=0;i--) { // 在段落前面查找
						Paragraph para = layout.getParagraphs().getParagraph(i);
						// Starting at length()-1 lets a match that begins at the last character be
						// found; findPrevFrom treats a negative start as no match.
						ret = setSearchResult(findPrevFrom(para, text, para.length()-1));
						if(ret)break;
					}
				}
			}else
				return false;
		}
		
		if(!ret) {
			// 提示已经到底或者到头
			if(toNext) {
				// 从第一段开始查找
				for(int i=0;i<=currentPos;i++) {
					ret = setSearchResult(findNextFrom(layout.getParagraphs().getParagraph(i), text, 0));
					if(ret)
					{
						EnoteToast.showInUIThread(mEditor.getContext(), R.string.writer_search_end_warning);
						break;
					}
				}
			}else {
				// 从最后一段开始查找
				for(int i=count-1;i>=currentPos;i--) { // 在段落前面查找
					Paragraph para = layout.getParagraphs().getParagraph(i);
					
					if (para.getEditable() == null || para.getEditable().length < 1){
						continue;
					}
					
					ret = setSearchResult(findPrevFrom(para, text, para.length()-1));
					if(ret)
					{
						EnoteToast.showInUIThread(mEditor.getContext(), R.string.writer_search_head_warning);
						break;
					}
				}
			}
		}
		// Stored only on a hit, so drawing uses the length of the text that the kept hits match.
		if(ret)
			mSearchText = text ;
		return ret;
	}
	
	/**
	 * @param p
	 * @param text
	 * @param fromOffset
	 * @return null: not find otherwise return the key ParagraphPosition 
	 */
	private ParagraphPosition findNextFrom(Paragraph p,String text,int fromOffset) {
		// Only the paragraph's first Editable is searched; indexOf yields -1 when the text is
		// absent or fromOffset is past the end, and that -1 becomes a null result.
		int offset = -1;
		if(p != null) {
			Editable[] editable = p.getEditable();
			if(editable != null) {
				String paraText = editable[0].toString();
				if(paraText != null)
					offset = paraText.indexOf(text, fromOffset);
			}
		}
		if(offset > -1) {
			return new ParagraphPosition(p, offset);
		}
		return null;
	}
	
	/**
	 * @param p
	 * @param text
	 * @param fromOffset
	 * @return null: not find otherwise return the key ParagraphPosition 
	 */
	private ParagraphPosition findPrevFrom(Paragraph p,String text,int fromOffset) {
		// lastIndexOf returns the last match that starts at or before fromOffset: "abab" searched
		// for "ab" from offset 1 gives 0. A negative fromOffset skips the search, so the result is
		// null.
		int offset = -1;
		if(p != null) {
			Editable[] editable = p.getEditable();
			if(editable != null) {
				String paraText = editable[0].toString();
				if(paraText != null) {
					if(fromOffset >= 0)
						offset = paraText.lastIndexOf(text, fromOffset);
				}
			}
		}
		if(offset > -1) {
			return new ParagraphPosition(p, offset);
		}
		return null;
	}
	
	/**
	 * Replaces the list with the one match rather than appending, so a single-step result never
	 * mixes with an earlier doSearchAll list; a null argument leaves the list untouched, so failed
	 * attempts in the scan loops keep the last match.
	 */
	private boolean setSearchResult(ParagraphPosition pp) {
		if(pp != null) {
			mSearchResult.clear();
			mFocusIndex = 0;
			mSearchResult.add(pp);
			return true;
		}else {
			return false ;
		}
	}
	
	/**
	 * Moves the focus one step and clamps it at the ends: with 3 matches and focus 2, next raises
	 * it to 3, sets it back to 2 and returns false. It also returns false when there are no
	 * matches.
	 */
	public boolean moveFocus(boolean next) {
		if(mSearchResult != null && mSearchResult.size() > 0) {
			int size = mSearchResult.size();
			if(next) {
				mFocusIndex++;
				if(mFocusIndex >= size) {
					mFocusIndex = size - 1;
					return false;
				}
			}else {
				mFocusIndex--;
				if(mFocusIndex < 0) {
					mFocusIndex = 0;
					return false;
				}
			}
			return true;
		}else {
			return false;
		}
	}
	
	public ParagraphPosition getFocusResult() {
		// Returns null when there are no matches or the index has fallen outside the list.
		if((mSearchResult != null) && (mSearchResult.size()>0) && (mFocusIndex >= 0) && (mFocusIndex < mSearchResult.size())) {
			return mSearchResult.get(mFocusIndex);
		}else {
			return null;
		}
	}
	
	/**
	 * @param text
	 * @return the ParagraphPosition list for search focus.null:search wrong or not in search mode
	 * */
	public List<ParagraphPosition> doSearchAll(String text) {
		
		// Returns null for null or empty text or a missing layout; otherwise returns the shared
		// result list.
		if(text == null || text.length() <= 0 || mEditor == null) {
			return null;
		}
		// Stored before the layout check, so a later return of null still leaves this text in
		// place.
		mSearchText = text ;
		if(mSearchResult == null) {
			mSearchResult = new ArrayList<ParagraphPosition>();
		}
		
		EnoteLayout layout = mEditor.getEnoteLayout();
		if(null == layout)
			return null;

		if(layout != null) {
			Paragraphs paras = layout.getParagraphs();
			// With no paragraphs the list is not cleared and keeps the previous results.
			if(paras != null && paras.count() > 0) {
				mSearchResult.clear();
				mFocusIndex = 0;
				for(int i = 0;i<paras.count();i++) {
					Paragraph p = paras.getParagraph(i);
					if(p != null) {
						Editable[] editable = p.getEditable();
						if(editable != null) {
							String paraText = editable[0].toString();
							if(paraText != null) {
								if(paraText.contains(text)) {
									int startIndex = 0 ;
									// Each match advances startIndex by the text length, so
									// matches never overlap: "aaaa" searched for "aa" gives
									// offsets 0 and 2. When indexOf fails, offset is -1 and the
									// loop ends.
									while(startIndex >= 0 && startIndex <= paraText.length()) {
										int offset = paraText.indexOf(text, startIndex);
										startIndex = offset;
										if(offset >= 0) {
											startIndex = offset + text.length();
											mSearchResult.add(new ParagraphPosition(p,offset));
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return mSearchResult ;
	}
	
	public void cancelSearch() {
		if(mSearchResult != null) {
			mSearchResult.clear();
		}
		// With the text null, drawSearchResults draws nothing even if the list is later refilled
		// by doSearchOneFrom.
		mSearchText = null ;
	}
	
	public void drawSearchResults(Canvas canvas) {
		boolean hasFillBackground = false;
		if( ( mSearchText != null && mSearchText.length() > 0 ) 
				&& mSearchResult != null && mSearchResult.size() > 0 ) {
			for(int i=0;i<mSearchResult.size();i++) {
				ParagraphPosition key = mSearchResult.get(i);
				if(key == null)
					continue;
				// Each match spans from its start offset to that offset plus the current search
				// text length.
				drawResult(canvas , key.getParagraph(),key.getOffset() , key.getOffset()+mSearchText.length(),hasFillBackground);
			}
		}
	}
	
	/**
	 * Coordinates come from the paragraph's first Layout. The y values add the paragraph's
	 * vertical offset and the top padding, and the x values add scrollX and the left padding. Each
	 * fill is inset 5 pixels at the top and bottom of its line box.
	 */
	private void drawResult(Canvas canvas , Paragraph p, int startOffset,int endOffset,boolean needDrawRect) {
		if(p != null && startOffset != endOffset) {
			Layout[] paragraphLayout = p.getLayout();
            if (paragraphLayout != null) {
                final float topPadding = mEditor.getPaddingTop();
                final float leftPadding = mEditor.getPaddingLeft();
                final int startLine = paragraphLayout[0].getLineForOffset(startOffset);
                int endLine = paragraphLayout[0].getLineForOffset(endOffset);
                
                if(startLine == endLine){
                	// 当段落只有一行的时候
                	float bottom = paragraphLayout[0].getLineBottom(startLine) +
                			p.getOffset() + topPadding;
                	float left = paragraphLayout[0].getPrimaryHorizontal(startOffset) + 
                			mEditor.getScrollX() + leftPadding;
                	float right = paragraphLayout[0].getPrimaryHorizontal(endOffset) + 
                			mEditor.getScrollX() + leftPadding;
                	float top = paragraphLayout[0].getLineTop(startLine) + 
                			p.getOffset() + topPadding;
                	
                	// 修改绘制矩形的高度
                	RectF rect = new RectF(left, top + 5, right, bottom - 5);
                	if(needDrawRect)
                		drawRect(canvas,rect,RECTANGLE_TYPE_ALL);
                	canvas.drawRect(rect, mPaint);
                }else {
                	// 当段落有多行的时候
                	if(paragraphLayout[0].getLineStart(endLine) == endOffset) {
                		float left = paragraphLayout[0].getPrimaryHorizontal(startOffset) + 
                    			mEditor.getScrollX() + leftPadding;
                    	float top = paragraphLayout[0].getLineTop(startLine) + 
                    			p.getOffset() + topPadding;
                    	float right = paragraphLayout[0].getLineWidth(startLine) + 
                    			mEditor.getScrollX() + leftPadding;
                    	float bottom = paragraphLayout[0].getLineBottom(startLine) +
                    			p.getOffset() + topPadding;
                    	
                        // 修改绘制矩形的高度
                    	RectF rect = new RectF(left, top + 5, right, bottom - 5);
                    	if(needDrawRect)
	                    	drawRect(canvas,rect,RECTANGLE_TYPE_ALL);
	                    	canvas.drawRect(rect, mPaint);
	                     
                	}else {
	                	//起始行
		                float left = paragraphLayout[0].getPrimaryHorizontal(startOffset) + 
		                		mEditor.getScrollX() + leftPadding;
		                float right = paragraphLayout[0].getLineWidth(startLine) + 
		                		mEditor.getScrollX() + leftPadding;
		                float top = paragraphLayout[0].getLineTop(startLine) + 
		                		p.getOffset() + topPadding;
		                float bottom = paragraphLayout[0].getLineBottom(startLine) + 
		                		p.getOffset() + topPadding;
		                
		                // 修改绘制矩形的高度
	                    RectF rect = new RectF(left, top + 5, right, bottom - 5);
	                    if(needDrawRect)
		                    drawRect(canvas,rect,RECTANGLE_TYPE_LEFT);
	                    canvas.drawRect(rect, mPaint);
                    
	                    //中间行
	                    for(int i = startLine + 1; i < endLine; i++ ){
	                        left = mEditor.getScrollX() + leftPadding;
	                        right = paragraphLayout[0].getLineWidth(i) + 
	                        		mEditor.getScrollX() + leftPadding;
	                        top = paragraphLayout[0].getLineTop(i) + 
	                        		p.getOffset() + topPadding;
	                        bottom = paragraphLayout[0].getLineBottom(i) + 
	                        		p.getOffset() + topPadding;
	                        
	                        // 修改绘制矩形的高度
	                        rect = new RectF(left, top + 5, right, bottom - 5);
	                        if(needDrawRect)
		                        drawRect(canvas,rect,RECTANGLE_TYPE_NULL);
		                        	canvas.drawRect(rect, mPaint);
	                    }
	                    
	                    //结束行
	                    left = mEditor.getScrollX() + leftPadding;
	                    right = paragraphLayout[0].getPrimaryHorizontal(endOffset) + 
	                    		mEditor.getScrollX() + leftPadding;
	                    top = paragraphLayout[0].getLineTop(endLine) + 
	                    		p.getOffset() + topPadding;
	                    bottom = paragraphLayout[0].getLineBottom(endLine) + 
	                    		p.getOffset() + topPadding;
	                    
	                    // 修改绘制矩形的高度
	                    rect = new RectF(left, top + 5, right, bottom - 5);
	                    if(needDrawRect)
		                    drawRect(canvas,rect,RECTANGLE_TYPE_RIGHT);
		                    canvas.drawRect(rect, mPaint);
	                    
                	}
                }
            }
           
		}
	}
	
	/**
	 * Strokes a black 2-pixel outline with a new Paint on each call, so pieces of a match that
	 * spans several lines can be outlined as one shape.
	 */
	private void drawRect(Canvas canvas , RectF rf, int dataType) {
		Paint p = new Paint();

		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2.0f);
		p.setColor(Color.BLACK);
		float data[] = null;
		
		// 修改绘制矩形
		if(dataType == RECTANGLE_TYPE_ALL) {
			canvas.drawRect(rf, p);
		}else {
			// drawLines takes point pairs, so this array holds two segments: the top edge and the
			// bottom edge.
			data = new float[]{rf.left,rf.top,rf.right,rf.top,rf.left,rf.bottom,rf.right,rf.bottom};
			canvas.drawLines(data, p);
			if(dataType == RECTANGLE_TYPE_LEFT) {
				data = new float[]{rf.left,rf.top,rf.left,rf.bottom};
				canvas.drawLines(data, p);
			}else if(dataType == RECTANGLE_TYPE_RIGHT) {
				data = new float[]{rf.right,rf.top,rf.right,rf.bottom};
				canvas.drawLines(data, p);
			}
		}
	}
}
