package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书写板的显示区：把写下的字（bitmaps，每个字一张高 LINE_HEIGHT 的图）像文字一样从左到右排列，
 * 放不下时换行，末尾显示光标。共 3 页：bitmaps 是当前页（manyCurIndex），其它页存在 pageDatas。
 * 页面改动 bitmaps 时置 stopDraw，避免排版时读到一半的列表。
 */
public class FingerShowView extends View {

    /** 每行的高度（像素），写下的字按此高度缩放 */
    public static final int LINE_HEIGHT = 80;

    /** 是否画光标（保存成图片时关闭） */
    public static boolean isDrawCursor = true;

    public List<Bitmap> bitmaps = new ArrayList<>();
    public Map<Integer, List<Bitmap>> pageDatas = new HashMap<>();
    public int manyCurIndex = 0;
    public boolean stopDraw = false;
    /** 当前页已写满，不能再写 */
    public boolean cannotDraw = false;
    /** 通过翻页回到了前一页 */
    public boolean isClickToBack = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint cursorPaint = new Paint();
    private Bitmap canvasBitmap;
    private int xLocation;
    private int yLocation;
    private int lines;

    public FingerShowView(Context context) {
        this(context, null);
    }

    public FingerShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorPaint.setColor(Color.parseColor("#037BFF"));
        cursorPaint.setStrokeWidth(3);
    }

    /**
     * 与书写区共用同一个列表
     */
    public void setDataBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
        invalidate();
    }

    /**
     * 恢复保存的内容
     */
    public void setBitmaps(ArrayList<Bitmap> saved) {
        if (saved != null) {
            bitmaps.clear();
            bitmaps.addAll(saved);
            invalidate();
        }
    }

    public int getbitmapWidth() {
        int width = getWidth();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    public int getxLocation() {
        return xLocation;
    }

    /**
     * 内容的底边（最后一行的下沿）
     */
    public int getyLocation() {
        return yLocation;
    }

    public int getLines() {
        return lines;
    }

    public Bitmap getBitmap() {
        if (canvasBitmap == null) {
            loop();
        }
        return canvasBitmap;
    }

    /**
     * 排版并画到内部图片上：从左到右，放不下换行；记下光标位置、行数和内容高度
     */
    public synchronized void loop() {
        int width = getbitmapWidth();
        int height = Math.max(getHeight(), LINE_HEIGHT);
        List<Bitmap> snapshot = new ArrayList<>(bitmaps);
        int needed = LINE_HEIGHT;
        int x = 0;
        for (Bitmap bitmap : snapshot) {
            int w = Math.min(bitmap.getWidth(), width);
            if (x + w > width) {
                x = 0;
                needed += LINE_HEIGHT;
            }
            x += w;
        }
        height = Math.max(height, needed);
        if (canvasBitmap == null || canvasBitmap.getWidth() != width || canvasBitmap.getHeight() != height) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.WHITE);
        x = 0;
        int y = 0;
        lines = 1;
        for (Bitmap bitmap : snapshot) {
            int w = Math.min(bitmap.getWidth(), width);
            if (x + w > width) {
                x = 0;
                y += LINE_HEIGHT;
                lines++;
            }
            canvas.drawBitmap(bitmap, x, y + (LINE_HEIGHT - Math.min(bitmap.getHeight(), LINE_HEIGHT)), paint);
            x += w;
        }
        if (x >= width) {
            x = 0;
            y += LINE_HEIGHT;
            lines++;
        }
        xLocation = x;
        yLocation = y + LINE_HEIGHT;
        cannotDraw = getHeight() > 0 && yLocation > getHeight();
        if (isDrawCursor) {
            canvas.drawLine(x + 2, y + 8, x + 2, y + LINE_HEIGHT - 8, cursorPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!stopDraw) {
            loop();
        }
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, paint);
        }
        // 页面直接改列表（撤销、换行、清空）后不另行通知，定时重画以反映
        postInvalidateDelayed(300);
    }
}
