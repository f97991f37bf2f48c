package com.nj.wellsign.young.quill;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nj.wellsign.young.quill.data.book.undo.UndoManager;
import com.nj.wellsign.young.quill.pen.PenSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The view that a handwriting page is written on. With the pen, a finger or stylus draws a
 * stroke, which is handed to the input listener when it is lifted (the listener adds it back
 * here); with the eraser, strokes that are touched are handed to the listener to remove. What is
 * on the page is drawn into a bitmap (canvas) over which the stroke being drawn shows.
 */
public class HandWriterView extends View {
    /** Told when the page is zoomed in or back to fit, and when reading mode changes. */
    public interface ZoomCallback {
        void onStatechanged(boolean zoomed);

        void onReadStatechanged();
    }

    /** The pen colour when none was saved. */
    private static final int DEFAULT_PEN_COLOR = Color.BLACK;
    /** The pen thickness when none was saved: gear 4 of the signing screens. */
    private static final float DEFAULT_PEN_THICKNESS = 18f;

    /** Draws into the page bitmap; clearing it wipes what is shown. */
    public Canvas canvas;
    /** The eraser is on: touches remove strokes instead of drawing. */
    public boolean isEraseMode;
    /** Page coordinates are relative to the view's width (else to its height). */
    public boolean widthStandard;

    private Page page = new Page();
    private Bitmap pageBitmap;
    private OnInputListener inputListener;
    /** Records every stroke drawn onto or erased from the page. */
    private UndoManager undoManager;
    private Annotation.ToolType toolType = Annotation.ToolType.FOUNTAINPEN;
    private int penColor = DEFAULT_PEN_COLOR;
    private float penThickness = DEFAULT_PEN_THICKNESS;
    private boolean inputEnabled;
    private boolean zoomEnabled = true;
    /** Touches larger than this (a resting palm) are ignored; 0 while the shield is off. */
    private float palmSize;

    private final List<Float> xs = new ArrayList<>();
    private final List<Float> ys = new ArrayList<>();
    private final List<Float> pressures = new ArrayList<>();
    private final LinkedList<PenStroke> erased = new LinkedList<>();
    private PenStroke liveStroke;
    private final RectF clip = new RectF();
    private ZoomCallback zoomCallback;
    private Transformation pageTransformation;
    private final ToolBox toolBox = new ToolBox();
    /** The document page index that this view shows (for render results that come late). */
    private int pageIndex = -1;
    /** The pen thickness chosen, before it is scaled to the zoom of the page. */
    private float initPenThickness = DEFAULT_PEN_THICKNESS;

    /** The tools' state of this view. */
    public static class ToolBox {
        private boolean save;
        private boolean shown;

        /** Whether an item placed with the current tool is kept on the page when it is saved. */
        public void setSave(boolean save) {
            this.save = save;
        }
    }

    public HandWriterView(Context context) {
        super(context);
    }

    public HandWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomCallback(ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    public ToolBox getToolBox() {
        return toolBox;
    }

    /** Shows (true) or hides the tool box over the page. */
    public void setToolbox(boolean shown) {
        toolBox.shown = shown;
        invalidate();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public float getInitPenThickness() {
        return initPenThickness;
    }

    public void setInitPenThickness(float initPenThickness) {
        this.initPenThickness = initPenThickness;
        penThickness = initPenThickness;
    }

    /** From now on touches don't write on the page (a render is on its way). */
    public void stopInput() {
        inputEnabled = false;
        liveStroke = null;
    }

    /** Lets go of the page and its bitmap: the view shows nothing until it gets a page again. */
    public void cleanPage() {
        stopInput();
        page = new Page();
        pageBitmap = null;
        canvas = null;
        pageIndex = -1;
        invalidate();
    }

    /** The page is shown from its left edge (the next page comes in fitted). */
    public void offsetXForNext() {
        page.transformation.offsetX = 0;
        page.transformation.offsetY = 0;
    }

    /** The page is shown from its right edge (the previous page comes in fitted). */
    public void offsetXForPre() {
        float overflow = page.getRect().width() * page.transformation.scale - getWidth();
        page.transformation.offsetX = overflow > 0 ? -overflow : 0;
        page.transformation.offsetY = 0;
    }

    /**
     * The picture chosen for the image item uuid of this page: path null takes the placeholder
     * off the page; else the picture is shown in it. date is the stamp a signature was saved
     * under (AddSignActivity's extra_date, the name of its files): the item keeps it as its
     * sign id.
     *
     * @return the item, or null when it was taken off or is not on this page.
     */
    public ImageItem setImage(UUID uuid, String path, String date, boolean keepAspect) {
        return setImage(uuid, path, date, keepAspect, 300f, 300f);
    }

    /** As setImage(uuid, path, date, keepAspect), the picture fitted into maxWidth x maxHeight. */
    public ImageItem setImage(UUID uuid, String path, String date, boolean keepAspect, float maxWidth,
                              float maxHeight) {
        ImageItem image = null;
        for (ImageItem item : page.imageItems) {
            if (item.getUuid().equals(uuid)) {
                image = item;
            }
        }
        if (image == null) {
            return null;
        }
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            remove(image);
            return null;
        }
        image.place(bitmap, keepAspect, maxWidth, maxHeight);
        image.setSignId(date);
        page.dirty = true;
        refresh();
        return image;
    }

    /** image was moved or turned: the page is drawn again with it. */
    public void drawPage(ImageItem image) {
        page.dirty = true;
        refresh();
    }

    /**
     * A rendering of the PDF page at another zoom: shown in place of the page bitmap; fresh
     * draws the page's items over it anew.
     */
    public void setPDFBackgroundBitmap(Bitmap bitmap, boolean fresh) {
        page.getBackground().setBitmap(bitmap);
        pageBitmap = bitmap;
        canvas = bitmap.isMutable() ? new Canvas(bitmap) : null;
        if (fresh) {
            refresh();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        page.setRect(w, h);
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
        page.setRect(getWidth(), getHeight());
        refresh();
    }

    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setUndoMgr(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    /** Told of every stroke drawn onto or erased from the page: the undo manager. */
    public void setOnGraphicsModifiedListener(UndoManager listener) {
        this.undoManager = listener;
    }

    /** Takes the pen colour ("pencolor") saved by the signing screens. */
    public void loadSettings(SharedPreferences prefs) {
        penColor = prefs.getInt("pencolor", DEFAULT_PEN_COLOR);
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenThickness() {
        return penThickness;
    }

    public void setPenThickness(float penThickness) {
        this.penThickness = penThickness;
    }

    public Annotation.ToolType getToolType() {
        return toolType;
    }

    public void setToolType(Annotation.ToolType toolType) {
        this.toolType = toolType;
    }

    /** Whether two fingers may zoom the page. */
    public void setZoom(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /** From now on touches write on the page. */
    public void startInput() {
        inputEnabled = true;
    }

    /**
     * Turns on palm rejection for a screen screenHeight pixels high: a touch wider than a
     * twentieth of it is a palm.
     */
    public void initPalmShield(int screenHeight, Context context) {
        palmSize = screenHeight / 20f;
    }

    /** The page is drawn into bitmap, which the view shows. */
    public void setInitBackground(Bitmap bitmap, Context context) {
        page.getBackground().setBitmap(bitmap);
        pageBitmap = bitmap;
        canvas = new Canvas(bitmap);
        refresh();
    }

    /** Draws the page's items into the page bitmap again and shows it. */
    public void refresh() {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            clip.set(0, 0, canvas.getWidth(), canvas.getHeight());
            for (Annotation item : page.items) {
                item.draw(canvas, clip);
            }
        }
        invalidate();
    }

    /** Hands every stroke on the page to the input listener to remove. */
    public void clear() {
        if (page.strokes.isEmpty()) {
            refresh();
            return;
        }
        LinkedList<PenStroke> all = new LinkedList<>(page.strokes);
        if (inputListener != null) {
            inputListener.remove(page, all);
        } else {
            remove(all);
        }
    }

    public void add(Annotation item) {
        page.add(item);
        if (undoManager != null) {
            List<Annotation> items = new ArrayList<>();
            items.add(item);
            undoManager.onAdded(page, items);
        }
        refresh();
    }

    public void add(LinkedList<PenStroke> strokes) {
        for (PenStroke stroke : strokes) {
            page.add(stroke);
        }
        if (undoManager != null) {
            undoManager.onAdded(page, strokes);
        }
        refresh();
    }

    public void remove(Annotation item) {
        if (page.remove(item)) {
            if (undoManager != null) {
                List<Annotation> items = new ArrayList<>();
                items.add(item);
                undoManager.onRemoved(page, items);
            }
            refresh();
        }
    }

    public void remove(LinkedList<PenStroke> strokes) {
        for (PenStroke stroke : strokes) {
            page.remove(stroke);
        }
        if (undoManager != null) {
            undoManager.onRemoved(page, strokes);
        }
        refresh();
    }

    /**
     * Page coordinates of this view: relative to its width, or height, from its top left. A
     * transformation given by setTransformation (the page's) is the one that is kept up to date.
     */
    private Transformation transformation() {
        float scale = widthStandard || getHeight() == 0 ? getWidth() : getHeight();
        if (pageTransformation != null) {
            pageTransformation.scale = scale > 0 ? scale : 1f;
            return pageTransformation;
        }
        return new Transformation(0f, 0f, scale > 0 ? scale : 1f);
    }

    /** Strokes drawn here are made with transformation (that of the page shown). */
    public void setTransformation(Transformation transformation) {
        pageTransformation = transformation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return false;
        }
        if (palmSize > 0 && event.getTouchMajor() > palmSize) {
            return true;
        }
        // Two fingers zoom (where zooming is on); they never write.
        if (zoomEnabled && event.getPointerCount() > 1) {
            return true;
        }
        if (isEraseMode || toolType == Annotation.ToolType.ERASER) {
            erase(event);
        } else {
            write(event);
        }
        return true;
    }

    private void write(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xs.clear();
                ys.clear();
                pressures.clear();
                addPoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    xs.add(event.getHistoricalX(h));
                    ys.add(event.getHistoricalY(h));
                    pressures.add(event.getHistoricalPressure(h));
                }
                addPoint(event);
                liveStroke = makeStroke();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                addPoint(event);
                PenStroke stroke = makeStroke();
                liveStroke = null;
                // A tap of fewer than three points draws nothing.
                if (xs.size() >= 3) {
                    if (inputListener != null) {
                        inputListener.add(page, stroke);
                    } else {
                        add(stroke);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                liveStroke = null;
                invalidate();
                break;
            default:
                break;
        }
    }

    private void addPoint(MotionEvent event) {
        xs.add(event.getX());
        ys.add(event.getY());
        pressures.add(event.getPressure());
    }

    private PenStroke makeStroke() {
        return new PenStroke(toolType, PenSettings.toPixels(penThickness), penColor, transformation(),
                xs, ys, pressures, null);
    }

    private void erase(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            erased.clear();
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (PenStroke stroke : page.strokes) {
            if (!erased.contains(stroke) && stroke.rect.contains(x, y)) {
                erased.add(stroke);
            }
        }
        if (action == MotionEvent.ACTION_UP && !erased.isEmpty()) {
            LinkedList<PenStroke> strokes = new LinkedList<>(erased);
            erased.clear();
            if (inputListener != null) {
                inputListener.remove(page, strokes);
            } else {
                remove(strokes);
            }
        }
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        super.onDraw(viewCanvas);
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            viewCanvas.drawBitmap(pageBitmap, 0, 0, null);
        } else {
            clip.set(0, 0, getWidth(), getHeight());
            for (Annotation item : page.items) {
                item.draw(viewCanvas, clip);
            }
        }
        if (liveStroke != null) {
            clip.set(0, 0, getWidth(), getHeight());
            liveStroke.draw(viewCanvas, clip);
        }
    }
}
