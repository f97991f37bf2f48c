/*
 * Supplies drawables for the image spans of a note document read as an archive through
 * EoxmlReader. setFilePath records the archive path and lists the entries under "ink/image/".
 * loadImage then tries a soft-reference drawable cache, then a static bitmap cache filled by
 * addBitmap. Otherwise it starts a background thread to decode the entry and returns a placeholder
 * meanwhile. On success that thread caches the drawable and posts to the main looper, where the
 * span is replaced by a clone over the same text range. setFilePath must be called before
 * loadImage, or only placeholders come back.
 */
package com.elnovex.widget.inkBrowser.gvt.enote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.util.Log;

import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.zip.ZipEntry;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection.AbsImageSpan;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class ImageProvider {

    /** bitmap默认保存在memory里面 */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Soft references let the runtime reclaim drawables under memory pressure; a cleared reference
     * counts as a miss, and the image is decoded again.
     */
    private Map<String, SoftReference<Drawable>> drawableCache;

    private String filePath;

    private static ImageProvider instance;
    /**
     * Names relative to the image folder, so the entry "ink/image/a.png" is stored as "a.png", the
     * same form a span's name is looked up with.
     */
    private ArrayList<String> fileImgNames = new ArrayList<String>();
    /**
     * Static, so loader threads of every instance queue on this one monitor and decode one image
     * at a time.
     */
    private final static Integer lock = 1;
    private static final String LOG_TAG = "ImageProvider";

    public ImageProvider() {
        Log.d(LOG_TAG, "initialing.");
        // Loader threads fill it while the UI thread reads and clears it.
        drawableCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
        // Each construction replaces the shared instance, so getInstance returns the most recently
        // constructed provider.
        instance = this;
    }

    public static ImageProvider getInstance() {
        if (instance == null)
            instance = new ImageProvider();
        return instance;

    }

    public void setFilePath(String path) {
        if (path == null) {
            Log.e(LOG_TAG, "[setFilePath] the file Path is null.");
            return;
        }
        // The path is kept even if the scan below fails, and the loader threads later open this
        // same path.
        this.filePath = path;
        
        //搜索eno文件中的图片资源文件
        fileImgNames.clear();
        EoxmlReader reader = null;
        try {
            reader = EoxmlFactory.getReader(path);
            Enumeration<? extends ZipEntry> entries = reader.entries();

            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                String zes = ze.getName();
                if (zes.startsWith("ink/image/")) {
                    // Because startsWith has just matched, the first match that replaceFirst
                    // removes is the leading prefix.
                    fileImgNames.add(zes.replaceFirst("ink/image/", ""));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns the live list rather than a copy, and addBitmap checks against this same list.
     */
    public ArrayList<String> getFileImgList() {
        if (fileImgNames == null)
            fileImgNames = new ArrayList<String>();
        return fileImgNames;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Names found in the archive are refused, so this cache only ever holds images that come from
     * outside the file; archive images go through loadImage instead.
     */
    public void addBitmap(String bitmapName, Bitmap bm) {
        if (fileImgNames.contains(bitmapName)) {
            return;
        }
        if (bm == null) {
            Log.e(LOG_TAG, "[addBitmap] bitmap name " + bitmapName + " is null!");
            return;
        }
        bitmapCache.put(bitmapName, bm);
    }

    /**
     * Reads caches only and never starts a load; a cleared reference or a drawable that is not a
     * BitmapDrawable gives null.
     */
    public Bitmap getBitmapFromMemory(String imgName) {
        Bitmap bm = bitmapCache.get(imgName);
        if (bm != null) {
            return bm;
        }
        SoftReference<Drawable> softDrawable = drawableCache.get(imgName);
        if (softDrawable == null)
            return null;
        Drawable d = softDrawable.get();
        if (d == null)
            return null;
        if (d instanceof BitmapDrawable)
            bm = ((BitmapDrawable) d).getBitmap();
        else
            bm = null;

        return bm;
    }

    /**
     * Never returns null: bad input, an empty path or a cache miss all return a LoadingDrawable.
     */
    public Drawable loadImage(AbsImageSpan imgSpan) {
        if (filePath == null || filePath.trim().equals("")) {
            Log.e(LOG_TAG, "[loadImage] mFilePath is null");
            return new LoadingDrawable();
        }
        if (imgSpan == null) {
            Log.e(LOG_TAG, "[loadImage] imgSpan is null");
            return new LoadingDrawable();
        }

        String imgName = imgSpan.getName();
        if (imgName == null) {
            Log.e(LOG_TAG, "[loadImage] imgSpan.getName() is null");
            return new LoadingDrawable();
        }

        Drawable result = null;
        SoftReference<Drawable> softDrawable = drawableCache.get(imgName);
        if (softDrawable != null) {
            result = softDrawable.get();
        }

        if (result == null && bitmapCache != null) {
            Bitmap b = bitmapCache.get(imgName);
            if (b != null) {
                // A new drawable is wrapped on every call and not cached, sized to the span's
                // current width and height.
                result = makeBitmapDrawable(b, imgSpan.getWidth(), imgSpan.getHeight());
            }
        }

        if (result == null) {
            // Every miss starts its own thread, so repeated misses for one name queue on lock, and
            // the later threads find the drawable the first one cached.
            new ImgGetThread(imgSpan).start();
            result = new LoadingDrawable();
        }

        return result;
    }
    
    private class ImgGetThread extends Thread {

        private AbsImageSpan span;

        public ImgGetThread(AbsImageSpan span) {
            this.span = span;
        }

        @Override
        public void run() {

            // Checking the cache again while holding lock lets a queued thread reuse a result
            // stored by the thread ahead of it.
            synchronized (lock) {
                String imgName = span.getName();

                Drawable drawable = null;
                SoftReference<Drawable> softDrawable = drawableCache.get(imgName); 
                if (softDrawable != null) {
                    drawable = softDrawable.get();
                }

                if (drawable == null) {
                    EoxmlReader reader = null;
                    try {
                        reader = EoxmlFactory.getReader(filePath);
                        byte[] imgBytes = reader.read("ink/image/" + imgName);
    
                        Bitmap bitmap = null;
                        if (imgBytes != null) {
                            bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                        }
                        if (bitmap != null) {
                            drawable = makeBitmapDrawable(bitmap, span.getWidth(), span.getHeight());
                        }
                    }catch(IOException e) {
                        e.printStackTrace();
                    }finally {
                        if(reader !=  null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // On failure nothing is cached and nothing is posted, so the span keeps its
                // placeholder until loadImage is called again.
                if (drawable == null) {
                    new IllegalStateException("ImgGetThread getBitmap in [" + filePath + "] is null").printStackTrace();
                    return;
                }
                drawableCache.put(imgName, new SoftReference<Drawable>(drawable));

                // The text is laid out, drawn and edited on the UI thread, so the span is swapped
                // there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Positions are read when the runnable runs on the UI thread; -1 means the
                        // span was removed from the text after the load began.
                        int spanStart = span.getEditable().getSpanStart(span);
                        int spanEnd = span.getEditable().getSpanEnd(span);

                        if (spanStart == -1 || spanEnd == -1) {
                            Log.e(LOG_TAG, "[ImgGetThread] the originSpan is not here");
                        } else {
                            try {
                                // The old span is removed and a clone is set over the same start
                                // and end, so the text holds a new span object where the
                                // placeholder was.
                                span.getEditable().removeSpan(span);
                                AbsImageSpan newSpan = span.cloneSpan();
                                span.getEditable().setSpan(newSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (IndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Because bitmapCache is static, this also drops bitmaps added through other instances;
     * archive images can be decoded again, but added bitmaps stay gone until added again.
     */
    public void freeCache() {
        Log.d(LOG_TAG, "[freeCache]");
        drawableCache.clear();
        bitmapCache.clear();
    }

    /**
     * The bounds follow the span, not the bitmap: a span of 120 by 80 gives bounds (0, 0, 120, 80)
     * whatever the bitmap's pixel size.
     */
    private Drawable makeBitmapDrawable(Bitmap b, int width, int height) {
        Drawable temp = new BitmapDrawable(b);
        temp.setBounds(0, 0, width, height);
        return temp;
    }
    
    /**
     * Placeholder shown while an image loads or cannot load: a light gray outline with a red " ? "
     * inside fixed 40 by 40 bounds.
     */
    private class LoadingDrawable extends Drawable {

        private Paint textPaint;
        private Paint borderPaint;

        public LoadingDrawable() {
            textPaint = new Paint();
            int loadingColor = Color.RED;
            textPaint.setColor(loadingColor);
            textPaint.setTextSize(28);
            textPaint.setStrokeWidth(4);

            borderPaint = new Paint();
            borderPaint.setColor(Color.LTGRAY);
            borderPaint.setStrokeWidth(3);
            borderPaint.setStyle(Paint.Style.STROKE);

            setBounds(0, 0, 40, 40);
        }

        @Override
        public void draw(Canvas canvas) {
            float b = 5; // border space
            // The box runs from (5, -5) to (35, 25), so its top edge sits 5 pixels above the
            // bounds, and the text baseline at 22 falls inside it.
            canvas.drawRect(b, -b, 35, 25, borderPaint);
            canvas.drawText(" ? ", b + 1, 22, textPaint);
        }

        @Override
        public int getOpacity() {
            // Alpha and color filter calls are ignored, so the placeholder always draws with its
            // own paints.
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }
}
