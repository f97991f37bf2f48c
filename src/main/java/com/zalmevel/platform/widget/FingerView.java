package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 书写区：在这里写一个字，停笔片刻后这个字缩成一行高（FingerShowView.LINE_HEIGHT）的小图，
 * 加到显示区的字列表末尾，书写区清空等下一个字
 */
public class FingerView extends View {

    /** 停笔多久算写完一个字（毫秒） */
    static final long COMMIT_DELAY = 800;

    public FingerShowView showView;

    private final List<Path> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Bitmap> dataBitmaps = new ArrayList<>();
    private Path current;
    private float lastX;
    private float lastY;
    private final Runnable commit = new Runnable() {
        @Override
        public void run() {
            commitCharacter();
        }
    };

    public FingerView(Context context) {
        this(context, null);
    }

    public FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(14);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSize(int size) {
        paint.setStrokeWidth(size);
        invalidate();
    }

    public void setDataBitmaps(List<Bitmap> bitmaps) {
        dataBitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(commit);
                current = new Path();
                current.moveTo(x, y);
                strokes.add(current);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.lineTo(x, y);
                    current = null;
                }
                postDelayed(commit, COMMIT_DELAY);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * 把书写区的笔画做成一个字（按笔画范围裁剪，缩放到一行高），加到字列表
     */
    void commitCharacter() {
        if (strokes.isEmpty()) {
            return;
        }
        if (showView != null && showView.cannotDraw) {
            strokes.clear();
            invalidate();
            return;
        }
        RectF bounds = new RectF();
        RectF one = new RectF();
        boolean first = true;
        for (Path path : strokes) {
            path.computeBounds(one, true);
            if (first) {
                bounds.set(one);
                first = false;
            } else {
                bounds.union(one);
            }
        }
        float pad = paint.getStrokeWidth();
        bounds.inset(-pad, -pad);
        float side = Math.max(bounds.width(), bounds.height());
        if (side <= 0) {
            strokes.clear();
            return;
        }
        int target = FingerShowView.LINE_HEIGHT;
        float scale = target / side;
        int width = Math.max(1, Math.round(bounds.width() * scale));
        Bitmap character = Bitmap.createBitmap(width, target, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(character);
        canvas.translate(0, (target - bounds.height() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.translate(-bounds.left, -bounds.top);
        for (Path path : strokes) {
            canvas.drawPath(path, paint);
        }
        dataBitmaps.add(character);
        SaveDrawPath.getInstantce().savePathWrites.add(character);
        strokes.clear();
        invalidate();
        if (showView != null) {
            showView.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#F7F7F7"));
        for (Path path : strokes) {
            canvas.drawPath(path, paint);
        }
    }
}
