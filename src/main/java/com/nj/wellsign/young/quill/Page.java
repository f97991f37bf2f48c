package com.nj.wellsign.young.quill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.wellsignsdk.bean.RectX;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.annots.Annot;
import com.zaltero.gsdk.pdf.annots.FreeText;
import com.zaltero.gsdk.pdf.annots.Ink;
import com.zaltero.gsdk.pdf.annots.RubberStamp;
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
    /** Pictures and the shapes that are neither text nor picture. */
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
    /**
     * The shapes that are selected (being moved, turned or edited): placed but not yet
     * committed to the page.
     */
    public final List<PageShape> pendingItems = new ArrayList<>();
    private final List<PageShape> selection = pendingItems;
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

    /** The shapes being placed are done with: they stay on the page, unselected. */
    public void commit() {
        clearSelection();
    }

    /** shape, just placed on this page, is the one being moved and turned now. */
    public void attach(PageShape shape) {
        select(shape);
    }

    /** The texts, pictures and other shapes on the page (no pen strokes), in drawing order. */
    public List<PageShape> getItems() {
        List<PageShape> shapes = new ArrayList<>();
        for (Annotation item : items) {
            if (item instanceof PageShape) {
                shapes.add((PageShape) item);
            }
        }
        return shapes;
    }

    /** The annotate screen's name for getSelection: the shapes being placed, not yet committed. */
    public List<PageShape> getShapes() {
        return getSelection();
    }

    /** As getBaseScale: the scale the page was last fitted at. */
    public float getZoom() {
        return getBaseScale();
    }

    /** As getBackground: the page's rendering, which a render replaces. */
    public Background getCache() {
        return getBackground();
    }

    /** As getOwner: the transformation that items placed on this page are made with. */
    public Transformation getTransformation() {
        return transformation;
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
            // the vertical viewer counts pictures (signatures, seals) among the page's shapes
            shapes.add((PageShape) item);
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

    // ---- the vertical viewer's page (HQ_OverlayView): one page of handwriting over a PDF page ----

    /** The text items, under the name the vertical viewer uses. */
    public final List<TextItem> texts = textItems;
    /** The pictures (signatures, seals, photos), under the name the vertical viewer uses. */
    public final List<ImageItem> annotations = imageItems;
    /** The page's handwriting drawn at the size of its page view, or null. */
    public PageBitmap pageBitmap;
    /** Items already written into the PDF page (strokes say so by their dirty flag). */
    private final List<Annotation> solidified = new ArrayList<>();
    private DV_PageView pageView;
    private BitmapPool bitmapPool;

    /** A bitmap of the page's handwriting, taken from (and given back to) a bitmap pool. */
    public static class PageBitmap {
        private final Bitmap bitmap;

        PageBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    public List<StrokeItem> getStrokeItems() {
        return strokeItems;
    }

    /**
     * The page is shown by pageView (null: by none), its handwriting bitmap taken from pool.
     * Detached, the page gives its bitmap back.
     */
    public void setPageView(DV_PageView pageView, BitmapPool pool) {
        if (pageView == null) {
            releaseBitmap();
        }
        this.pageView = pageView;
        this.bitmapPool = pool;
    }

    /** Draws the handwriting anew (into a bitmap of pageView's size when the page has a view). */
    public void redraw(DV_PageView pageView, BitmapPool pool) {
        if (pageView != null) {
            setPageView(pageView, pool);
        }
        dirty = true;
        if (this.pageView == null || this.pageView.mRect.width() <= 0 || this.pageView.mRect.height() <= 0) {
            return;
        }
        int width = this.pageView.mRect.width();
        int height = this.pageView.mRect.height();
        if (pageBitmap == null || pageBitmap.getBitmap().isRecycled() || pageBitmap.getBitmap().getWidth() != width
                || pageBitmap.getBitmap().getHeight() != height) {
            releaseBitmap();
            Bitmap bitmap = bitmapPool != null ? bitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
                    : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pageBitmap = new PageBitmap(bitmap);
        }
        Canvas canvas = new Canvas(pageBitmap.getBitmap());
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.translate(-this.pageView.mRect.left, -this.pageView.mRect.top);
        RectF clip = new RectF(this.pageView.mRect);
        for (Annotation item : items) {
            item.draw(canvas, clip);
        }
    }

    /** Takes every item off the page. */
    public void clear() {
        clearAll();
        solidified.clear();
    }

    /** Lets go of the selection and of the handwriting bitmap. */
    public void release() {
        clearSelection();
        releaseBitmap();
    }

    private void releaseBitmap() {
        if (pageBitmap != null && !pageBitmap.getBitmap().isRecycled()) {
            if (bitmapPool != null) {
                bitmapPool.put(pageBitmap.getBitmap());
            } else {
                pageBitmap.getBitmap().recycle();
            }
        }
        pageBitmap = null;
    }

    /** Something on the page is not yet written into its PDF page. */
    public boolean needsSolidify() {
        for (Annotation item : items) {
            if (item instanceof PenStroke ? !((PenStroke) item).dirty : !solidified.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /** A signature picture is on the page. */
    public boolean hasSignature() {
        for (ImageItem image : imageItems) {
            if (image.isSignature() || image.signDataPath != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A record of each signature picture not yet written into PDF page index (pageHeight page
     * units high): where it lies on the page, in page units from the top left, cut to the page.
     */
    public List<SignInfo> collectSignInfos(float pageHeight, int index, SignUser user) {
        List<SignInfo> infos = new ArrayList<>();
        for (ImageItem image : imageItems) {
            if ((image.isSignature() || image.signDataPath != null) && !solidified.contains(image)) {
                RectX rect = docRect(image.getBounds(), pageHeight);
                if (rect != null) {
                    infos.add(new SignInfo(index, rect, user));
                }
            }
        }
        return infos;
    }

    /**
     * A record of the handwriting not yet written into PDF page index: the box around its
     * strokes, or null when there is none.
     */
    public SignInfo createSignInfo(float pageHeight, int index, SignUser user) {
        RectF box = null;
        for (PenStroke stroke : strokes) {
            if (!stroke.dirty) {
                if (box == null) {
                    box = new RectF(stroke.getBounds());
                } else {
                    box.union(stroke.getBounds());
                }
            }
        }
        RectX rect = box == null ? null : docRect(box, pageHeight);
        return rect == null ? null : new SignInfo(index, rect, user);
    }

    /** viewRect (viewer coordinates) in page units from the page's top left, cut to the page. */
    private RectX docRect(RectF viewRect, float pageHeight) {
        if (pageView == null) {
            return null;
        }
        PointF topLeft = new PointF(viewRect.left, viewRect.top);
        PointF bottomRight = new PointF(viewRect.right, viewRect.bottom);
        for (PointF point : new PointF[]{topLeft, bottomRight}) {
            pageView.docViewerToPageViewPoint(point);
            pageView.pageViewToDocPoint(point);
        }
        float top = Math.max(0, topLeft.y);
        float bottom = Math.min(pageHeight, bottomRight.y);
        if (bottom <= top) {
            return null;
        }
        return new RectX(topLeft.x, top, bottomRight.x - topLeft.x, bottom - top);
    }

    /**
     * Writes what is not yet in PDF page pageIndex (pdfPage, shown by viewer) into it: strokes as
     * ink annotations, texts as free text, pictures as stamps.
     *
     * @throws PDFException when the PDF library refuses; what was written before stays marked.
     */
    public void solidify(PDFPage pdfPage, DV_DocViewer viewer, int pageIndex) {
        if (pageView == null) {
            setPageView((DV_PageView) viewer.getPageView(pageIndex), bitmapPool);
        }
        float pageHeight = pdfPage.getSize().getHeight();
        Matrix toPdf = SignState.getPageMatrix(pdfPage);
        for (Annotation item : new ArrayList<>(items)) {
            boolean stroke = item instanceof PenStroke;
            if (stroke ? ((PenStroke) item).dirty : solidified.contains(item)) {
                continue;
            }
            RectX box = docRect(item.getBounds(), pageHeight);
            if (box == null) {
                continue;
            }
            RectF rect = new RectF(box.getX(), box.getY(), box.getX() + box.getWidth(), box.getY() + box.getHeight());
            toPdf.mapRect(rect);
            Annot annot;
            if (stroke) {
                PenStroke penStroke = (PenStroke) item;
                annot = pdfPage.addAnnot(rect, "Ink", null, 0);
                if (annot instanceof Ink && penStroke.pdfPath != null) {
                    ((Ink) annot).setInkList(penStroke.pdfPath);
                }
                annot.setBorderColor(penStroke.penColor & 0xFFFFFFL);
                penStroke.dirty = true;
            } else if (item instanceof TextItem) {
                annot = pdfPage.addAnnot(rect, "FreeText", ((TextItem) item).text, 0);
                solidified.add(item);
            } else if (item instanceof ImageItem) {
                annot = pdfPage.addAnnot(rect, "Stamp", ((ImageItem) item).signDataPath, 0);
                solidified.add(item);
            } else {
                continue;
            }
            if (annot instanceof Ink) {
                ((Ink) annot).resetAppearance();
            } else if (annot instanceof FreeText) {
                ((FreeText) annot).resetAppearance();
            } else if (annot instanceof RubberStamp) {
                ((RubberStamp) annot).resetAppearance();
            }
        }
        dirty = true;
    }
}
