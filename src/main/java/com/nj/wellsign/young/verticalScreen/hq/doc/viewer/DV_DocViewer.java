package com.nj.wellsign.young.verticalScreen.hq.doc.viewer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.DM_Document;
import com.zaltero.gsdk.pdf.PDFDocument;

/**
 * The document viewer of the vertical screen: its first child is the page container that shows
 * the open document's pages. It switches the writing layer between reading (touches move the
 * pages), comment mode (the pen writes) and erasing, and turns the pages.
 */
public class DV_DocViewer extends FrameLayout {
    /** The document that is open, and its PDF. */
    public static class DocOperation {
        public DM_Document mDocument;
        public PDFDocument mDoc;
    }

    public final DocOperation mDocOpt = new DocOperation();
    private final DV_PageContainer pageContainer;
    private HQ_OverlayView handwriteView;

    public DV_DocViewer(Context context) {
        super(context);
        pageContainer = new DV_PageContainer(context);
        addView(pageContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DV_PageContainer getPageContainer() {
        return pageContainer;
    }

    /** Shows document (null: none). */
    public void setDocument(DM_Document document) {
        mDocOpt.mDocument = document;
        mDocOpt.mDoc = document == null ? null : document.getPdfDocument();
        pageContainer.setDocument(mDocOpt.mDoc);
        if (handwriteView != null && pageContainer.getPageCount() > 0) {
            handwriteView.caculatePageIndexAndCallBack(pageContainer.getOrCreatePage(0));
        }
    }

    public void setmHandwriteView(HQ_OverlayView handwriteView) {
        this.handwriteView = handwriteView;
        pageContainer.setOverlay(handwriteView);
    }

    public int getCurrentPageIndex() {
        return pageContainer.getCurrentPageIndex();
    }

    public View getPageView(int index) {
        return pageContainer.getOrCreatePage(index);
    }

    /** Comment mode: the pen writes on the page in sight. */
    public void openCommentMode() {
        if (handwriteView == null) {
            return;
        }
        handwriteView.isEraseMode = false;
        handwriteView.setToolType(Annotation.ToolType.FOUNTAINPEN);
        handwriteView.caculatePageIndexAndCallBack(pageContainer.getOrCreatePage(getCurrentPageIndex()));
        handwriteView.startWriting();
    }

    /** Erasing: touched strokes are taken off the page in sight. */
    public void changeEraseMode() {
        if (handwriteView == null) {
            return;
        }
        handwriteView.isEraseMode = true;
        handwriteView.setToolType(Annotation.ToolType.ERASER);
        handwriteView.caculatePageIndexAndCallBack(pageContainer.getOrCreatePage(getCurrentPageIndex()));
        handwriteView.startWriting();
    }

    /** Leaves comment mode: back to reading. */
    public void closeCommentMode() {
        if (handwriteView == null) {
            return;
        }
        handwriteView.isEraseMode = false;
        handwriteView.stopWriting();
    }

    /** Leaves comment and erase mode alike; the next comment mode starts with the pen. */
    public void closeSignMode() {
        closeCommentMode();
        if (handwriteView != null) {
            handwriteView.setToolType(Annotation.ToolType.FOUNTAINPEN);
        }
    }

    public void slideToPreviousPage() {
        pageContainer.turnTo(getCurrentPageIndex() - 1);
    }

    public void slideToNextPage() {
        pageContainer.turnTo(getCurrentPageIndex() + 1);
    }
}
