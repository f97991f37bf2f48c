package com.nj.wellsign.young.verticalScreen.hq.doc.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.PenStroke;
import com.nj.wellsign.young.quill.data.book.Book;
import com.nj.wellsign.young.verticalScreen.hq.display.SignVerticalViewActivity;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

import java.util.List;

/**
 * The writing layer over the pages of the vertical viewer. It keeps a book with one page of
 * handwriting, texts and pictures for every PDF page, and shows the page of the PDF page that is
 * being written on (indexPage, laid out by its DV_PageView). In comment mode the pen (or eraser)
 * writes on it; otherwise a tap picks a text or picture of the page (its toolbar is shown by the
 * host), a long press asks the host to offer the signature manager there, and other touches go
 * through to the pages below.
 */
public class HQ_OverlayView extends HandWriterView {
    /** The item picked on the page, or null. */
    public PageShape currentSelectedGraphics;
    /** The PDF page (from 0) that is written on. */
    public int indexPage;
    /** Told once the document has been opened again after a save (reloadFlag set). */
    public WellSign.HQNormalCallBack hqNormalCallBack;
    /** The document is being opened again after a save. */
    public boolean reloadFlag;
    /** A stylus, once seen, makes the layer take the stylus only. */
    public boolean autoDetectePen;
    /** Only the stylus writes; fingers move the pages. */
    public boolean onlyEPenInput;
    /** Time stamps added under pictures get their own toolbar. */
    public boolean showHQTimeStempToolBar;
    /** A finger is down on the picked item. */
    public boolean isGraphicsMoving;
    public SignVerticalViewActivity.HQPageIndexChangedCallback pageIndexChangedCallback;

    private final Book book = new Book();
    private InputListener2 host;
    private DV_PageView pageView;
    private DV_PageContainer pageContainer;
    private BitmapPool bitmapPool;
    private boolean writing;
    private WellSign.HQScrollBottomCallBack scrollBottomCallBack;

    public HQ_OverlayView(Context context) {
        super(context);
        setPage(book.getPage(0));
    }

    /** The host that is told of picked items, page turns and finished strokes. */
    public void setOnInputListener(InputListener2 host) {
        this.host = host;
    }

    public Book getBook() {
        return book;
    }

    /** The thumbnails' document: the book gets a page for each of its pages. */
    public void setPdfDocument(PDFDocument pdfDocument) {
        if (pdfDocument == null) {
            return;
        }
        try {
            int count = pdfDocument.countPages();
            while (book.getPageCount() < count) {
                book.appendPage(book.getPageCount());
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /** Pages draw their handwriting into bitmaps taken from pool. */
    public void setBitmapPool(BitmapPool pool) {
        bitmapPool = pool;
    }

    public void setPageContainer(DV_PageContainer pageContainer) {
        this.pageContainer = pageContainer;
    }

    /**
     * Follows the pages: when another page comes into sight it is the one written on; when the
     * last page comes into sight the scroll-bottom callback is told.
     */
    public void setPageSizeTaskCallback() {
        if (pageContainer == null) {
            return;
        }
        pageContainer.setOnPageIndexChangedListener(new DV_PageContainer.OnPageIndexChangedListener() {
            @Override
            public void onPageIndexChanged(int pageIndex) {
                caculatePageIndexAndCallBack(pageContainer.getOrCreatePage(pageIndex));
                if (scrollBottomCallBack != null && pageIndex == pageContainer.getPageCount() - 1) {
                    scrollBottomCallBack.onScrollBottom();
                }
            }
        });
    }

    public void setScrollBottomCallBack(WellSign.HQScrollBottomCallBack callBack) {
        scrollBottomCallBack = callBack;
    }

    /**
     * Where the document lies in the screen's content: the picked item's toolbar (a window) is
     * placed by it.
     */
    public void setmPdfDisplayRect(RectF rect) {
        SignState.displayRect = new RectF(rect);
    }

    /** The centre of the document's area, shared with the pages below. */
    public void setmPdfCenterPosition(PointF center) {
        if (pageContainer != null) {
            pageContainer.setmPdfCenterPosition(center);
        }
    }

    public DV_PageView getPageView() {
        return pageView;
    }

    /** Items added from now on are placed on pageView's page. */
    public void setPageView(DV_PageView pageView) {
        this.pageView = pageView;
        book.getPage(pageView.getPageIndex()).setPageView(pageView, bitmapPool);
    }

    /**
     * Makes pageView's page the one written on; when that is another page than before, the page
     * index callback is told.
     */
    public void caculatePageIndexAndCallBack(DV_PageView pageView) {
        int index = pageView.getPageIndex();
        this.pageView = pageView;
        while (book.getPageCount() <= index) {
            book.appendPage(book.getPageCount());
        }
        Page page = book.getPage(index);
        page.setPageView(pageView, bitmapPool);
        if (getPage() != page) {
            dismissGraphicsSelect(true);
            setPage(page);
        }
        if (index != indexPage) {
            indexPage = index;
            if (pageIndexChangedCallback != null) {
                pageIndexChangedCallback.onPageIndexChanged(index);
            }
        }
    }

    /** Hides the picked item's toolbar; deselect also lets go of the item. */
    public void dismissGraphicsToolBar(boolean deselect) {
        if (host != null) {
            host.onShowGrahicsToolBar(null);
        }
        if (deselect) {
            dismissGraphicsSelect(false);
        }
    }

    /** Lets go of the picked item; hideToolBar also hides its toolbar. */
    public void dismissGraphicsSelect(boolean hideToolBar) {
        if (currentSelectedGraphics == null) {
            return;
        }
        currentSelectedGraphics = null;
        isGraphicsMoving = false;
        if (hideToolBar && host != null) {
            host.onShowGrahicsToolBar(null);
        }
        refresh();
    }

    /** Pen or eraser: touches write on the page. */
    void startWriting() {
        writing = true;
        startInput();
    }

    /** Reading: touches pick items or go through to the pages. */
    void stopWriting() {
        writing = false;
        stopInput();
    }

    @Override
    public void add(Annotation item) {
        super.add(item);
        if (host != null) {
            if (item instanceof PenStroke) {
                host.onStrokeFinishedListener();
            }
            host.onGraphicsChanged(indexPage, item instanceof PageShape);
        }
    }

    @Override
    public void remove(Annotation item) {
        if (item == currentSelectedGraphics) {
            currentSelectedGraphics = null;
        }
        super.remove(item);
        if (host != null) {
            host.onGraphicsChanged(indexPage, item instanceof PageShape);
        }
    }

    /**
     * Works out, for every stroke of the book not yet written into the PDF, its points in page
     * units, ready to be written into the PDF pages.
     */
    public void caculateSwpStrokesSolidfyPoints() {
        for (Page page : book.getPages()) {
            for (PenStroke stroke : page.strokes) {
                if (!stroke.dirty) {
                    stroke.updateDocBounds();
                }
            }
        }
    }

    /** As caculateSwpStrokesSolidfyPoints, for the pages that carry handwriting. */
    public void caculatePagessolidifyPointsIfNeeded() {
        for (Page page : book.getPages()) {
            if (!page.strokes.isEmpty()) {
                for (PenStroke stroke : page.strokes) {
                    stroke.updateDocBounds();
                }
            }
        }
    }

    /**
     * Closes the layer: every page is let go of.
     *
     * @return true when handwriting was left that was not written into the PDF.
     */
    public boolean destroy() {
        boolean unsaved = false;
        for (Page page : book.getPages()) {
            unsaved |= page.needsSolidify();
            page.setPageView(null, null);
            page.release();
        }
        book.clear();
        currentSelectedGraphics = null;
        pageView = null;
        setPage(book.getPage(0));
        indexPage = 0;
        return unsaved;
    }

    /** The document was opened again: a pending reload is reported to hqNormalCallBack. */
    public void onDocumentReloaded(boolean success) {
        if (reloadFlag) {
            reloadFlag = false;
            if (hqNormalCallBack != null) {
                hqNormalCallBack.onFinished(success);
            }
        }
    }

    private PageShape shapeAt(float x, float y) {
        List<Annotation> items = getPage().items;
        for (int i = items.size() - 1; i >= 0; i--) {
            Annotation item = items.get(i);
            if (item instanceof PageShape && item.getBounds().contains(x, y)) {
                return (PageShape) item;
            }
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            setInitBackground(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), getContext());
            if (writing) {
                startInput();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean stylus = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
        if (stylus && autoDetectePen) {
            onlyEPenInput = true;
        }
        if (writing && (!onlyEPenInput || stylus)) {
            return super.onTouchEvent(event);
        }
        // a touch that starts on a text or picture picks it; any other goes through to the pages
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                PageShape shape = shapeAt(event.getX(), event.getY());
                if (shape == null) {
                    dismissGraphicsSelect(true);
                    if (host != null) {
                        host.onShowSignManagerTipBar(-1, -1);
                    }
                    return false;
                }
                isGraphicsMoving = shape == currentSelectedGraphics;
                currentSelectedGraphics = shape;
                refresh();
                return true;
            case MotionEvent.ACTION_UP:
                isGraphicsMoving = false;
                if (currentSelectedGraphics != null && host != null) {
                    host.onShowGrahicsToolBar(currentSelectedGraphics);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                isGraphicsMoving = false;
                return true;
            default:
                return true;
        }
    }
}
