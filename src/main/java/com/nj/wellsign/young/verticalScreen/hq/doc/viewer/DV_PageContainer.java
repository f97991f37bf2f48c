package com.nj.wellsign.young.verticalScreen.hq.doc.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.Progress;
import com.zaltero.gsdk.pdf.RenderContext;
import com.zaltero.gsdk.pdf.Renderer;
import com.zaltero.gsdk.utils.SizeF;

/**
 * Lays the pages of the open document out under one another, each fitted to the container's
 * width times the zoom, with a gap between them, and scrolls them with a finger. Reading mode 6
 * shows the pages as one continuous column; mode 2 shows one page at a time (a swipe past the
 * page's end turns to the next). run() lays the pages out again at the present zoom and scroll,
 * renders the pages in sight through the PDF library and tells the viewer which page is current.
 */
public class DV_PageContainer extends ViewGroup implements Runnable {
    /** Gap between two pages, in pixels. */
    private static final int PAGE_GAP = 16;
    /** How far the column may be pulled past its ends before it springs back. */
    private static final int BOUNCE = 120;
    /** Render flags of the page: the page's content and its annotations. */
    private static final int RENDER_FLAGS = 17;

    private final SparseArray<DV_PageView> pages = new SparseArray<>();
    /** The pages' sizes in page units, asked of the library once a page. */
    private final SparseArray<SizeF> pageSizes = new SparseArray<>();
    private final GestureDetector gestureDetector;
    private PDFDocument document;
    private int pageCount;
    private int mode = 6;
    private float zoom = 1f;
    private float scrollX;
    private float scrollY;
    private int currentPageIndex;
    private PointF pdfCenterPosition = new PointF();
    private boolean disableDoubleTap;
    private boolean disableBounce;
    private OnPageIndexChangedListener pageIndexChangedListener;
    /** The writing layer over the pages: drawn again with them. */
    private HQ_OverlayView overlay;

    /** Told when the page in sight changes. */
    public interface OnPageIndexChangedListener {
        void onPageIndexChanged(int pageIndex);
    }

    public DV_PageContainer(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (disableDoubleTap) {
                    return false;
                }
                // a double tap zooms in twice on the page, and back to fit from a zoom
                setZoom(zoom > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** The document whose pages are shown; null shows none. */
    void setDocument(PDFDocument document) {
        releasePages();
        pageSizes.clear();
        this.document = document;
        pageCount = 0;
        if (document != null) {
            try {
                pageCount = document.countPages();
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        zoom = 1f;
        scrollX = 0;
        scrollY = 0;
        currentPageIndex = 0;
        run();
    }

    void setOverlay(HQ_OverlayView overlay) {
        this.overlay = overlay;
    }

    void setOnPageIndexChangedListener(OnPageIndexChangedListener listener) {
        pageIndexChangedListener = listener;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getReaderTurnPageMode() {
        return mode;
    }

    /** 2: one page at a time; 6: one continuous column. Other modes are not supported. */
    public void switchReaderTurnPageMode(int type) {
        if (type != 2 && type != 6) {
            return;
        }
        mode = type;
        gotoPosition(currentPageIndex);
        run();
    }

    public void setmPdfCenterPosition(PointF center) {
        pdfCenterPosition = new PointF(center.x, center.y);
    }

    public void setDisableDoubleTap(boolean disable) {
        disableDoubleTap = disable;
    }

    public void setDisableBounce(boolean disable) {
        disableBounce = disable;
    }

    /** The view of page index (from 0), made when it is first asked for. */
    public DV_PageView getOrCreatePage(int index) {
        DV_PageView page = pages.get(index);
        if (page == null) {
            page = new DV_PageView(getContext(), index);
            pages.put(index, page);
            placePage(page);
        }
        return page;
    }

    /** Shows page index from its top, at zoom 1. */
    public void gotoPosition(int index) {
        gotoPosition(index, 1f, 0, 0);
    }

    /**
     * Shows page index at zoom, moved by offsetX, offsetY from where the page's centre would be
     * at the centre of the document's area (setmPdfCenterPosition; the container's centre before
     * it is known).
     */
    public void gotoPosition(int index, float zoom, float offsetX, float offsetY) {
        if (pageCount == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, pageCount - 1));
        this.zoom = zoom;
        currentPageIndex = index;
        Rect rect = pageRect(index);
        if (zoom == 1f && offsetX == 0 && offsetY == 0) {
            scrollX = 0;
            scrollY = rect.top;
        } else {
            float centerX = pdfCenterPosition.x > 0 ? pdfCenterPosition.x : getWidth() / 2f;
            float centerY = pdfCenterPosition.y > 0 ? pdfCenterPosition.y : getHeight() / 2f;
            scrollX = rect.centerX() - centerX - offsetX;
            scrollY = rect.centerY() - centerY - offsetY;
        }
        clampScroll(0);
    }

    /**
     * Lays the pages out at the present zoom and scroll, renders the ones in sight and draws the
     * writing layer over them again.
     */
    @Override
    public void run() {
        if (overlay != null) {
            overlay.refresh();
        }
        if (getWidth() == 0 || pageCount == 0) {
            invalidate();
            return;
        }
        int top = Math.round(scrollY);
        int bottom = top + getHeight();
        int current = currentPageIndex;
        int bestVisible = -1;
        for (int i = 0; i < pageCount; i++) {
            Rect rect = pageRect(i);
            boolean inSight = rect.bottom > top && rect.top < bottom && (mode == 6 || i == currentPageIndex);
            DV_PageView page = pages.get(i);
            if (inSight) {
                page = getOrCreatePage(i);
                placePage(page);
                if (page.getParent() == null) {
                    addView(page);
                }
                page.layout(page.mRect.left, page.mRect.top, page.mRect.right, page.mRect.bottom);
                if (page.getBitmap() == null || page.getRenderedZoom() != zoom) {
                    page.setBitmap(renderPage(i, page.mRect.width(), page.mRect.height()), zoom);
                }
                int visible = Math.min(rect.bottom, bottom) - Math.max(rect.top, top);
                if (bestVisible < visible) {
                    bestVisible = visible;
                    current = i;
                }
            } else if (page != null && page.getParent() != null) {
                removeView(page);
                page.setBitmap(null, 0f);
            }
        }
        if (mode == 6 && current != currentPageIndex) {
            currentPageIndex = current;
            if (pageIndexChangedListener != null) {
                pageIndexChangedListener.onPageIndexChanged(current);
            }
        }
        invalidate();
    }

    /** The page's bounds in the container: the column scrolled by the present scroll. */
    private Rect pageRect(int index) {
        float width = getWidth() * zoom;
        int top = 0;
        for (int i = 0; i < index; i++) {
            top += Math.round(pageHeight(i, width)) + PAGE_GAP;
        }
        if (mode == 2) {
            top = 0;
        }
        int height = Math.round(pageHeight(index, width));
        return new Rect(0, top, Math.round(width), top + height);
    }

    private void placePage(DV_PageView page) {
        Rect inColumn = pageRect(page.getPageIndex());
        inColumn.offset(-Math.round(scrollX), -Math.round(scrollY));
        SizeF size = pageSize(page.getPageIndex());
        page.setPageBounds(inColumn, size.getWidth(), size.getHeight());
    }

    private float pageHeight(int index, float width) {
        SizeF size = pageSize(index);
        return size.getWidth() > 0 ? size.getHeight() * width / size.getWidth() : width * 1.414f;
    }

    /** The page's size in page units; an A4 page when the library can't tell. */
    private SizeF pageSize(int index) {
        SizeF known = pageSizes.get(index);
        if (known != null) {
            return known;
        }
        SizeF size = new SizeF();
        size.setWidth(595.44f);
        size.setHeight(841.68f);
        if (document != null) {
            try {
                PDFPage page = document.getPage(index);
                if (page != null) {
                    size = page.getSize();
                }
            } catch (PDFException e) {
                // the A4 size stands
            }
        }
        pageSizes.put(index, size);
        return size;
    }

    /** Renders page index into a width x height bitmap; null when the library refuses. */
    private Bitmap renderPage(int index, int width, int height) {
        if (document == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            PDFPage page = document.getPage(index);
            Progress parse = page.startParse(PDFPage.PARSEFLAG_NORMAL);
            if (parse != null) {
                while (parse.continueProgress(30) == Progress.TOBECONTINUED) {
                    // parsing goes on while the progress says so
                }
                parse.release();
            }
            Matrix matrix = page.getDisplayMatrix(0, 0, width, height, PDFPage.ROTATION_0);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Renderer renderer = Renderer.create(bitmap);
            RenderContext context = RenderContext.create();
            context.setMatrix(matrix);
            context.setFlags(RENDER_FLAGS);
            Progress render = page.startRender(context, renderer, 0);
            if (render != null) {
                while (render.continueProgress(30) == Progress.TOBECONTINUED) {
                    // rendering goes on while the progress says so
                }
                render.release();
            }
            context.release();
            renderer.release();
            return bitmap;
        } catch (PDFException e) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return null;
        }
    }

    private void scrollBy(float dx, float dy) {
        scrollX += dx;
        scrollY += dy;
        clampScroll(disableBounce ? 0 : BOUNCE);
        run();
    }

    private void setZoom(float newZoom, float focusX, float focusY) {
        float ratio = newZoom / zoom;
        scrollX = (scrollX + focusX) * ratio - focusX;
        scrollY = (scrollY + focusY) * ratio - focusY;
        zoom = newZoom;
        clampScroll(0);
        run();
    }

    /** Keeps the scroll inside the column, give or take slack pixels at its ends. */
    private void clampScroll(int slack) {
        if (pageCount == 0) {
            return;
        }
        Rect first = mode == 2 ? pageRect(currentPageIndex) : pageRect(0);
        Rect last = mode == 2 ? first : pageRect(pageCount - 1);
        float maxY = Math.max(0, last.bottom - getHeight());
        float maxX = Math.max(0, first.width() - getWidth());
        scrollY = Math.max(first.top - slack, Math.min(scrollY, maxY + slack));
        scrollX = Math.max(0, Math.min(scrollX, maxX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mode == 2 && pageCount > 0) {
                // one page at a time: pulled past its end, the next (or previous) page comes
                Rect rect = pageRect(currentPageIndex);
                if (scrollY > Math.max(0, rect.bottom - getHeight()) + BOUNCE / 2f && currentPageIndex < pageCount - 1) {
                    turnTo(currentPageIndex + 1);
                } else if (scrollY < rect.top - BOUNCE / 2f && currentPageIndex > 0) {
                    turnTo(currentPageIndex - 1);
                }
            }
            clampScroll(0);
            run();
        }
        return handled || super.onTouchEvent(event);
    }

    /** Turns to page index (mode 2 and the viewer's page buttons) and tells the listener. */
    void turnTo(int index) {
        if (index < 0 || index >= pageCount) {
            return;
        }
        gotoPosition(index);
        if (pageIndexChangedListener != null) {
            pageIndexChangedListener.onPageIndexChanged(index);
        }
        run();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).setBitmap(null, 0f);
        }
        post(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            DV_PageView page = (DV_PageView) getChildAt(i);
            page.layout(page.mRect.left, page.mRect.top, page.mRect.right, page.mRect.bottom);
        }
    }

    /** Lets go of every page view and its rendering. */
    public void releasePages() {
        removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).setBitmap(null, 0f);
        }
        pages.clear();
    }
}
