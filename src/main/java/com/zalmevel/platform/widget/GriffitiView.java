package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrilia.imkit.widget.FingerMatrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涂鸦板：手指画线（颜色、粗细取 FingerMatrix，橡皮为白色），白底。共 3 页：mPaintList 是当前页
 * （manyCurIndex）的笔画，其它页的笔画存在 pageDatas 里，翻页由手写页面完成。
 */
public class GriffitiView extends View {

    /** 一笔：路径和画它的画笔 */
    public static class DrawPath {
        public Path path;
        public Paint paint;

        public DrawPath(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    public List<DrawPath> mPaintList = new ArrayList<>();
    public Map<Integer, List<DrawPath>> pageDatas = new HashMap<>();
    public int manyCurIndex = 0;

    private DrawPath current;
    private float lastX;
    private float lastY;

    public GriffitiView(Context context) {
        super(context);
    }

    public GriffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<DrawPath> getmPaintList() {
        return mPaintList;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(FingerMatrix.colorValue);
        paint.setStrokeWidth(FingerMatrix.penSizeValue);
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                current = new DrawPath(path, newPaint());
                mPaintList.add(current);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(x, y);
                    SaveDrawPath.getInstantce().savePaths.add(current);
                    current = null;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        for (DrawPath drawPath : mPaintList) {
            canvas.drawPath(drawPath.path, drawPath.paint);
        }
    }

    /**
     * 当前页是否没有笔画
     */
    public boolean isDrawEmpty() {
        return mPaintList == null || mPaintList.isEmpty();
    }

    /**
     * 撤销当前页的最后一笔
     */
    public void revocation() {
        if (mPaintList != null && !mPaintList.isEmpty()) {
            DrawPath last = mPaintList.remove(mPaintList.size() - 1);
            SaveDrawPath.getInstantce().savePaths.remove(last);
            invalidate();
        }
    }

    /**
     * 显示第 index 页（mPaintList 已换成该页的笔画）
     */
    public void drawCurIndexPath(int index) {
        manyCurIndex = index;
        invalidate();
    }

    /**
     * 清空所有页，回到第一页
     */
    public void emptyAll() {
        mPaintList.clear();
        pageDatas.clear();
        manyCurIndex = 0;
        invalidate();
    }
}
