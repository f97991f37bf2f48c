package com.nj.wellsign.young.quill;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One handwriting page: every item on it in drawing order (items), and the same items sorted by
 * kind. strokes and penStrokes are one list under the two names that the screens use.
 */
public class Page {
    public final List<Annotation> items = new ArrayList<>();
    public final LinkedList<PenStroke> strokes = new LinkedList<>();
    public final LinkedList<PenStroke> penStrokes = strokes;
    public final List<StrokeItem> strokeItems = new ArrayList<>();
    public final List<PageShape> shapes = new ArrayList<>();
    public final List<TextItem> textItems = new ArrayList<>();
    public final List<ImageItem> imageItems = new ArrayList<>();
    /** Changed since it was last saved or drawn to its bitmap. */
    public boolean dirty;
    private final Layout layout = new Layout();
    /** Maps page coordinates to the view that shows the page; offsetX/Y while it is moved. */
    public final Transformation transformation = new Transformation();
    /** The part of the view that the page takes, set by the view that shows it. */
    private final RectF rect = new RectF();
    private final Background background = new Background();
    /** The shapes that are selected (being moved, turned or edited). */
    private final List<PageShape> selection = new ArrayList<>();
    /** The transformation's scale when the page was last rendered to fit (scale 1). */
    private float baseScale;

    /** The PDF page rendered behind the items, and the height the text editor may take. */
    public static class Background {
        private Bitmap bitmap;
        private int inputOffset;

        public Bitmap getBitmap() {
            return bitmap;
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The window height left to the text editor over this page. */
        public void setInputListener(int inputOffset) {
            this.inputOffset = inputOffset;
        }
    }

    /** Where the page is shown in its window. */
    public static class Layout {
        private int topOffset;

        /** The height of the window area the page is shown in, below the status bar. */
        public void setTopOffset(int topOffset) {
            this.topOffset = topOffset;
        }
    }

    public Layout getLayout() {
        return layout;
    }

    public Background getBackground() {
        return background;
    }

    /** The transformation that items placed on this page are made with. */
    public Transformation getOwner() {
        return transformation;
    }

    public RectF getRect() {
        return rect;
    }

    void setRect(float width, float height) {
        rect.set(0, 0, width, height);
    }

    public float getBaseScale() {
        return baseScale;
    }

    public List<PageShape> getSelection() {
        return selection;
    }

    /** Adds shape (an item of this page) to the selection. */
    public void select(PageShape shape) {
        if (items.contains(shape) && !selection.contains(shape)) {
            selection.add(shape);
        }
    }

    public void clearSelection() {
        selection.clear();
    }

    /** Takes every pen stroke off the page; texts and pictures stay. */
    public void clearStrokes() {
        for (PenStroke stroke : new ArrayList<>(strokes)) {
            remove(stroke);
        }
    }

    /** Takes every item off the page. */
    public void clearAll() {
        for (Annotation item : new ArrayList<>(items)) {
            remove(item);
        }
        selection.clear();
    }

    /**
     * Renders this page's PDF page (the index that view was given) at scale from the corner
     * (upRightX, upRightY) and shows it in view; runs on a worker thread and hands the bitmap to
     * the view's thread. reset binds the page to view and fits it (scale 1); otherwise the
     * rendering replaces the view's background (fresh: drawn anew). bottomOffset is the height
     * the page may take on screen. Nothing is shown when the PDF library gives no bitmap.
     */
    public void render(float scale, int upRightX, int upRightY, int bottomOffset, final HandWriterView view,
                       final boolean reset, final boolean fresh) {
        PdfManager manager = PdfManager.current();
        if (manager == null || manager.getDocument() == null) {
            return;
        }
        manager.setSizeLimit(bottomOffset);
        final Bitmap bitmap = manager.renderPage(upRightX, upRightY, scale, view.getPageIndex());
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (reset) {
            baseScale = transformation.scale;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (reset) {
                    view.setPage(Page.this);
                    view.setInitBackground(bitmap, view.getContext());
                } else {
                    view.setPDFBackgroundBitmap(bitmap, fresh);
                }
                view.startInput();
            }
        });
    }

    public LinkedList<PenStroke> getStrokes() {
        return strokes;
    }

    /** Nothing is drawn on the page. */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Readies the items for drawing: their view bounds are worked out again. */
    public void load() {
        for (Annotation item : items) {
            item.updateViewBounds();
        }
        dirty = true;
    }

    /** Puts item on top of the page. */
    public void add(Annotation item) {
        items.add(item);
        if (item instanceof PenStroke) {
            strokes.add((PenStroke) item);
        } else if (item instanceof TextItem) {
            textItems.add((TextItem) item);
        } else if (item instanceof ImageItem) {
            imageItems.add((ImageItem) item);
        } else if (item instanceof StrokeItem) {
            strokeItems.add((StrokeItem) item);
        } else if (item instanceof PageShape) {
            shapes.add((PageShape) item);
        }
        dirty = true;
    }

    /**
     * Takes item off the page.
     *
     * @return false when it was not on the page.
     */
    public boolean remove(Annotation item) {
        boolean removed = items.remove(item);
        selection.remove(item);
        strokes.remove(item);
        textItems.remove(item);
        imageItems.remove(item);
        strokeItems.remove(item);
        shapes.remove(item);
        if (removed) {
            dirty = true;
        }
        return removed;
    }
}
