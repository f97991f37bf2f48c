package com.nj.wellsign.young.verticalScreen.hq.display;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nj.wellsign.young.verticalScreen.hq.doc.DM_FileDescriptor;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.DM_Document;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.common.AppTaskResult;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.utils.FileHandler;

/**
 * The reader of the vertical signing screen: one main frame (the document viewer with the writing
 * layer over it), shared by the screens that show it one after another, and the document open in
 * it. The screen hands its life-cycle calls on to it.
 */
public class Display {
    /** Document open types of DM_FileDescriptor. */
    private static final int OPEN_TYPE_OFD = 3;
    private static final int FILEMODE_READONLY = 1;

    private final Context context;
    private MainFrame mainFrame;
    private FileHandler openFile;
    private String openPath;

    /** The views of the reader, and the screen that shows them now. */
    public static class MainFrame {
        /** The document viewer and the writing layer over it, placed with the display margins. */
        public FrameLayout mDocViewerLayout;
        private final FrameLayout contentView;
        private final DV_DocViewer docViewer;
        private final HQ_OverlayView overlayView;
        private Activity attachedActivity;

        MainFrame(Context context) {
            contentView = new FrameLayout(context);
            mDocViewerLayout = new FrameLayout(context);
            docViewer = new DV_DocViewer(context);
            overlayView = new HQ_OverlayView(context);
            mDocViewerLayout.addView(docViewer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mDocViewerLayout.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.addView(mDocViewerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public View getContentView() {
            return contentView;
        }

        public View getOverlayView() {
            return overlayView;
        }

        public Activity getAttachedActivity() {
            return attachedActivity;
        }

        /** Leaves left, top, right, bottom pixels around the document. */
        void setMargins(int left, int top, int right, int bottom) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDocViewerLayout.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            mDocViewerLayout.setLayoutParams(lp);
        }
    }

    public Display(Context context) {
        this.context = context;
    }

    /** The main frame, made the first time it is asked for. */
    public MainFrame getMainFrame() {
        if (mainFrame == null) {
            mainFrame = new MainFrame(context);
        }
        return mainFrame;
    }

    public View getDocViewer() {
        return getMainFrame().docViewer;
    }

    /** Margins of the document in the screen, in pixels. */
    public void setDisplayMargin(int left, int top, int right, int bottom) {
        getMainFrame().setMargins(left, top, right, bottom);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        getMainFrame().attachedActivity = activity;
    }

    public void onStart(Activity activity) {
        if (getMainFrame().attachedActivity == activity) {
            getMainFrame().docViewer.getPageContainer().run();
        }
    }

    public void onResume(Activity activity) {
        getMainFrame().attachedActivity = activity;
    }

    /** The picked item's toolbar (a window of the screen) doesn't outlive the pause. */
    public void onPause(Activity activity) {
        if (getMainFrame().attachedActivity == activity) {
            getMainFrame().overlayView.dismissGraphicsToolBar(false);
        }
    }

    /** The screen is out of sight: the page renderings are let go of until it comes back. */
    public void onStop(Activity activity) {
        if (getMainFrame().attachedActivity == activity) {
            getMainFrame().docViewer.getPageContainer().releasePages();
        }
    }

    /** Page keys turn the pages. */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (getMainFrame().attachedActivity != activity || getMainFrame().docViewer.mDocOpt.mDoc == null) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            getMainFrame().docViewer.slideToNextPage();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            getMainFrame().docViewer.slideToPreviousPage();
            return true;
        }
        return false;
    }

    /** The options menu belongs to the screen that shows the reader. */
    public boolean onPrepareOptionsMenu(Activity activity, Menu menu) {
        return getMainFrame().attachedActivity == activity;
    }

    /**
     * Opens the document of fileDesc (its password, if any, is SignState.signDirectory) in the
     * viewer, in the page layout fileDesc.mLayout. callBack is told (true, document, 0, 0), or
     * (false, null, the PDF library's error code, the open type) when it can't be opened.
     */
    public void openDocument(DM_FileDescriptor fileDesc, AppTaskResult<DM_Document, Integer, Integer> callBack) {
        MainFrame frame = getMainFrame();
        closeDocument(null);
        frame.docViewer.getPageContainer().switchReaderTurnPageMode(fileDesc.mLayout);
        if (fileDesc.mDocOpenType == OPEN_TYPE_OFD) {
            report(callBack, false, null, PDFException.ERRCODE_UNSUPPORTED, fileDesc.mDocOpenType);
            return;
        }
        try {
            openFile = FileHandler.create(fileDesc.mFilePath, FILEMODE_READONLY);
            String password = SignState.signDirectory;
            PDFDocument pdf = PDFDocument.open(openFile, password == null ? null : password.getBytes());
            openPath = fileDesc.mFilePath;
            DM_Document document = new DM_Document(fileDesc, pdf);
            frame.docViewer.setDocument(document);
            report(callBack, true, document, 0, 0);
        } catch (PDFException e) {
            closeDocument(null);
            report(callBack, false, null, e.getLastError(), fileDesc.mDocOpenType);
        }
    }

    private void report(AppTaskResult<DM_Document, Integer, Integer> callBack, boolean success, DM_Document document,
                        int error, int error2) {
        if (callBack != null) {
            callBack.onResult(success, document, error, error2);
        }
        getMainFrame().overlayView.onDocumentReloaded(success);
    }

    /**
     * Closes the open document and opens path (a PDF) in layout; keepPage goes back to the page
     * that was in sight.
     */
    public void closeAndOpenDocument(String path, boolean keepPage, int layout) {
        int page = getMainFrame().docViewer.getCurrentPageIndex();
        DM_FileDescriptor fileDesc = new DM_FileDescriptor();
        fileDesc.mFilePath = path;
        fileDesc.mLayout = layout;
        fileDesc.mDocOpenType = 1;
        DM_Document open = getMainFrame().docViewer.mDocOpt.mDocument;
        if (open != null) {
            fileDesc.mFileId = open.getFileDescriptor().mFileId;
        }
        openDocument(fileDesc, null);
        if (keepPage) {
            getMainFrame().docViewer.getPageContainer().gotoPosition(page);
            getMainFrame().docViewer.getPageContainer().run();
        }
    }

    /** Closes the open document, when path is null or its path. */
    public void closeDocument(String path) {
        if (path != null && !path.equals(openPath)) {
            return;
        }
        DV_DocViewer viewer = getMainFrame().docViewer;
        PDFDocument pdf = viewer.mDocOpt.mDoc;
        viewer.setDocument(null);
        try {
            if (pdf != null) {
                pdf.close();
            }
            if (openFile != null) {
                openFile.release();
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        openFile = null;
        openPath = null;
    }
}
