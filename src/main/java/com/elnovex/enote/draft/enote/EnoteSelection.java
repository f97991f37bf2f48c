/*
 * Tracks a text selection as two EnotePositions, draws its handle bitmaps and background fill, and
 * returns the selected Editable content. mStart and mEnd keep the order in which they were set.
 * getStartPosition and getEndPosition sort them with EnoteSelectionUtil.comparePosition, so
 * handles and fills follow document order even after one end is dragged past the other. The fill
 * content is rebuilt only when the visible part of the range changes, and is cached in
 * mSelectContent. setBitmap must be called before getStartRect or getEndRect, which read the
 * bitmap sizes.
 */
package com.elnovex.enote.draft.enote;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.util.EnoteSelectionUtil;
import com.elnovex.enote.draft.util.Log;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.Paragraphs;

public class EnoteSelection
{
    private static final String TAG = "EnoteSelection";

    /**
     * The position set through setStart or moveStartTo; it may lie after mEnd in the document.
     */
    private EnotePosition mStart;

    private EnotePosition mEnd;

    private EnoteEditor mEditor;
    // 用于选择水滴的绘制
    private Bitmap mStartSelecteFlag;

    private Bitmap mEndSelecteFlag;

    /**
     * Multiplies the fixed 10, 20 and 25 handle offsets, so at density 2 a 10-unit shift becomes
     * 20 pixels.
     */
    private float density;

    // 选择背景色的画刷
    private Paint mPaint;
    // 用于绘制选择背景时，确定前后两次绘制上顺序的变化
    private EnotePosition mOldDrawStart = new EnotePosition();
    private EnotePosition mOldDrawEnd = new EnotePosition();
    /**
     * Refilled on each draw by fillShowingSelectPos; comparing them with the old pair decides
     * whether mSelectContent must be rebuilt.
     */
    private EnotePosition mNewDrawStart = new EnotePosition();
    private EnotePosition mNewDrawEnd = new EnotePosition();
    // 用于缓存选择内容相关的信息
    private EnoteSelectionUtil.SelectContent[] mSelectContent;

    public EnoteSelection(EnoteEditor editor)
    {
        mEditor = editor;
        init();
    }

    /**
     * Builds a collapsed selection with both ends at the same place; if the layout or paragraph
     * list is missing, both stay null and isSelecting is false.
     */
    public EnoteSelection(Paragraph para, int index, EnoteEditor editor)
    {
        mEditor = editor;
        EnoteLayout layout = mEditor.getEnoteLayout();
        if (layout != null)
        {
            Paragraphs paras = layout.getParagraphs();
            if (paras != null)
            {
                mStart = new EnotePosition(paras.getParagraphIndex(para), index);
                mEnd = new EnotePosition(paras.getParagraphIndex(para), index);
            }
        }
        init();
    }

    private void init()
    {
        density = Resources.getSystem().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaint.setColor(mEditor.getContext().getResources()
                .getColor(R.color.enote_writer_selection_color));
        mPaint.setStyle(Paint.Style.FILL);
    }
    
    public int getEndFlagHeight()
    {
        if(null != mEndSelecteFlag)
        {
            return mEndSelecteFlag.getHeight();
        }
        return 0;
    }

    public void setBitmap(Bitmap start, Bitmap end)
    {
        mStartSelecteFlag = start;
        mEndSelecteFlag = end;
    }

    public void setStart(EnotePosition ep)
    {
        moveStartTo(ep);
    }

    public void setEnd(EnotePosition ep)
    {
        moveEndTo(ep);
    }

    /**
     * Returns whether mStart changed: false when ep equals the current start, or when mode is 2
     * and ep differs in isFocusStroke or paragraph index. The first call creates a position and
     * always copies ep into it.
     */
    public boolean moveStartTo(EnotePosition ep)
    {
        boolean ret = true;

        if (mStart == null)
        {
            mStart = new EnotePosition();
        }
        else
        {
            ret = !mStart.equals(ep);
            // 聚焦模式下不允许跨笔画或跨段落移动
            if (mEditor.getMode() == 2
                    && (ep.isFocusStroke != mStart.isFocusStroke
                            || ep.getIndex() != mStart.getIndex()))
            {
                ret = false;
            }
        }
        if (ret)
        {
            mStart.set(ep);
        }
        return ret;
    }

    /**
     * Applies the same rules to mEnd, including the refusal in mode 2.
     */
    public boolean moveEndTo(EnotePosition ep)
    {
        boolean ret = true;

        if (mEnd == null)
        {
            mEnd = new EnotePosition();
        }
        else
        {
            ret = !mEnd.equals(ep);
            if (mEditor.getMode() == 2
                    && (ep.isFocusStroke != mEnd.isFocusStroke
                            || ep.getIndex() != mEnd.getIndex()))
            {
                ret = false;
            }
        }
        if (ret)
        {
            mEnd.set(ep);
        }
        return ret;
    }

    /**
     * 获取实际的开始位置
     * 
     * @return 两个位置对象之一
     */
    public EnotePosition getStartPosition()
    {
        // A result above 0 means mStart lies after mEnd. The field object itself is returned, not
        // a copy, so changing it changes the selection.
        if (EnoteSelectionUtil.comparePosition(mEditor, mStart, mEnd) > 0)
        {
            return mEnd;
        }
        else
        {
            return mStart;
        }
    }

    /**
     * 获取实际的结束位置
     * 
     * @return 两个位置对象之一
     */
    public EnotePosition getEndPosition()
    {
        if (EnoteSelectionUtil.comparePosition(mEditor, mStart, mEnd) > 0)
        {
            return mStart;
        }
        else
        {
            return mEnd;
        }
    }

    /**
     * Compares references: true when mStart does not lie after mEnd.
     */
    public boolean isRealStartPosition()
    {
        return mStart == getStartPosition();
    }

    public boolean isRealEndPosition()
    {
        return mEnd == getEndPosition();
    }

    /**
     * Start-handle touch area: from the bitmap's width left of the bottom point to 10 density
     * units right of it, and from 20 units above the point to the bitmap's height below it. It is
     * an empty Rect when there is no start.
     */
    public Rect getStartRect()
    {
        Rect rect = new Rect();
        EnotePosition pos = getStartPosition();
        if (pos != null)
        {
            Point point = EnoteUtil.getBottomPoint(
                    mEditor.getParagraph(pos.getIndex()), pos,
                    mEditor.getPaddingTop());
            rect.left = point.x + mEditor.getPaddingLeft()
                    - mStartSelecteFlag.getWidth();
            rect.right = (int) (point.x + 10 * density + mEditor
                    .getPaddingLeft());
            rect.bottom = point.y + mStartSelecteFlag.getHeight();
            rect.top = (int) (point.y - 20 * density);
        }

        return rect;
    }

    /**
     * End-handle touch area: from the bottom point across the end bitmap's width, and from 25
     * density units above the point down past it.
     */
    public Rect getEndRect()
    {
        Rect rect = new Rect();
        EnotePosition pos = getEndPosition();
        if (pos != null)
        {
            Point point = EnoteUtil.getBottomPoint(
                    mEditor.getParagraph(pos.getIndex()), pos,
                    mEditor.getPaddingTop());
            rect.left = point.x + mEditor.getPaddingLeft();
            rect.right = point.x + mEndSelecteFlag.getWidth()
                    + mEditor.getPaddingLeft();
            rect.bottom = point.y + mStartSelecteFlag.getHeight();
            rect.top = (int) (point.y - 25 * density);
        }

        return rect;
    }

    public Point getStartPoint()
    {
        EnotePosition startPos = getStartPosition();
        if (startPos == null)
        {
            return null;
        }
        return EnoteUtil.getBottomPoint(
                mEditor.getParagraph(startPos.getIndex()), startPos,
                mEditor.getPaddingTop());
    }

    public Point getEndPoint()
    {
        EnotePosition endPos = getEndPosition();
        if (endPos == null)
        {
            return null;
        }
        return EnoteUtil.getBottomPoint(
                mEditor.getParagraph(endPos.getIndex()), endPos,
                mEditor.getPaddingTop());
    }

    public Point getStartTopPoint()
    {
        EnotePosition startPos = getStartPosition();
        if (startPos == null)
        {
            return null;
        }
        return EnoteUtil.getTopPoint(mEditor.getParagraph(startPos.getIndex()),
                startPos, mEditor.getPaddingTop());
    }

    public void cancelSelection()
    {
        mStart = null;
        mEnd = null;
    }

    public boolean isSelecting()
    {
        return mStart != null && mEnd != null;
    }

    public void drawSelection(Canvas canvas)
    {
        drawSelectFlag(canvas);
        drawSelectContent(canvas);
    }
    
    public void drawSelectFlag(Canvas canvas)
    {
        // A handle is drawn only when its bottom point is at or below the visible top (scrollY
        // plus top padding). The start bitmap is shifted left by its width and right by 10 units
        // so it sits left of the point; the end bitmap is shifted 10 units left.
        if (isSelecting())
        {
            if (mStartSelecteFlag != null)
            {
                Point startPoint = getStartPoint();
                if (startPoint != null
                        && startPoint.y >= mEditor.getScrollY()
                                + mEditor.getPaddingTop())
                {
                    float x = startPoint.x + mEditor.getPaddingLeft()
                            - mStartSelecteFlag.getWidth() + 10 * density;
                    canvas.drawBitmap(mStartSelecteFlag, x, startPoint.y, null);
                }
            }
            if (mEndSelecteFlag != null)
            {
                Point endPoint = getEndPoint();
                if (endPoint != null
                        && endPoint.y >= mEditor.getScrollY()
                                + mEditor.getPaddingTop())
                {
                    float x = endPoint.x + mEditor.getPaddingLeft() - 10
                            * density;
                    canvas.drawBitmap(mEndSelecteFlag, x, endPoint.y, null);
                }
            }
        }
    }
    
    public void drawSelectContent(Canvas canvas)
    {
        if (isSelecting())
        {
            drawBackground(canvas, mStart, mEnd);
        }
    }

    public Editable[] getSelectContent()
    {
        return EnoteSelectionUtil.getEditableArr(mEditor, mStart, mEnd);
    }

    /**
     * 画出选择的背景
     */
    private void drawBackground(Canvas canvas, EnotePosition startPos,
            EnotePosition endPos)
    {
        if (startPos == null || endPos == null)
        {
            return;
        }
     // Writes the visible part of the range into mNewDrawStart and mNewDrawEnd; false leaves
     // nothing to draw.
     if (!EnoteSelectionUtil.fillShowingSelectPos(mEditor, startPos, endPos,
                mNewDrawStart, mNewDrawEnd))
        {
            Log.w(TAG, "[drawBackground] fillShowingSelectPos false");
            return;
        }
      // set copies values rather than references, so the old pair stays independent of the new
      // pair filled on the next draw.
      if (!mNewDrawStart.equals(mOldDrawStart)
                || !mNewDrawEnd.equals(mOldDrawEnd))
        {
            mSelectContent = EnoteSelectionUtil.getConent(mEditor,
                    mNewDrawStart, mNewDrawEnd);
            mOldDrawStart.set(mNewDrawStart);
            mOldDrawEnd.set(mNewDrawEnd);
        }
        if (mSelectContent == null)
        {
            return;
        }
        
        // 绘制背景
        EnoteSelectionUtil.SelectLine[] selectLines = EnoteSelectionUtil.getSelectLines(mEditor,
                mSelectContent);
        // Each SelectLine is one fill rectangle, clipped to the visible top by drawLine.
        for (EnoteSelectionUtil.SelectLine selectLine : selectLines)
        {
            drawLine(canvas, selectLine.getStartX(), selectLine.getEndX(),
                    selectLine.getStartY(), selectLine.getEndY());
        }

    }

    /**
     * Copies the positions into new objects so moving the clone's ends does not move this
     * selection; the bitmaps are shared, and the cached draw state starts empty, so the clone's
     * first draw rebuilds it.
     */
    @Override
    public EnoteSelection clone()
    {
        EnoteSelection selection = new EnoteSelection(mEditor);
        if (mStart == null || mEnd == null)
        {
            return selection;
        }
        selection.mStart = new EnotePosition();
        selection.mEnd = new EnotePosition();
        selection.mStart.set(mStart);
        selection.mEnd.set(mEnd);

        selection.mStartSelecteFlag = mStartSelecteFlag;
        selection.mEndSelecteFlag = mEndSelecteFlag;

        return selection;
    }

    /**
     * Skips rectangles wholly above the visible top and clips partly hidden ones: with scrollY 100
     * and top padding 20, a line from 110 to 150 is filled from 120 to 150.
     */
    private void drawLine(Canvas canvas, float left, float right, float top,
            float bottom)
    {
        float visibleTop = mEditor.getScrollY() + mEditor.getPaddingTop();
        if (bottom < visibleTop)
        {
            return;
        }
        if (top < visibleTop)
        {
            top = visibleTop;
        }
        RectF rectF = new RectF(left, top, right , bottom);
        canvas.drawRect(rectF, mPaint);
    }
   
}
