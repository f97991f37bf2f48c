package com.nj.wellsign.young.verticalScreen.hq.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.data.book.undo.UndoManager;
import com.nj.wellsign.young.verticalScreen.hq.doc.DM_FileDescriptor;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.DM_Document;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.common.AppTaskResult;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.zaltero.gsdk.PDFException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the vertical signing screen rests on: the reader reports why a document could not be
 * opened (the PDF library's refusal, an OFD file) and then shows no pages, and a reload after a
 * save is reported once; undo and redo act on the page they are asked for only.
 */
@RunWith(RobolectricTestRunner.class)
public class HqViewerTest {

    @Test
    public void readerReportsTheRefusalAndShowsNoPages() throws Exception {
        WellSign.initZalteroPDFLibrary();
        Display display = new Display(RuntimeEnvironment.getApplication());
        File pdf = File.createTempFile("doc", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        final List<Object[]> results = new ArrayList<>();
        AppTaskResult<DM_Document, Integer, Integer> callBack = new AppTaskResult<DM_Document, Integer, Integer>() {
            @Override
            public void onResult(boolean success, DM_Document doc, Integer error, Integer error2) {
                results.add(new Object[]{success, doc, error, error2});
            }
        };
        HQ_OverlayView overlay = (HQ_OverlayView) display.getMainFrame().getOverlayView();
        final List<Boolean> reloads = new ArrayList<>();
        overlay.hqNormalCallBack = new WellSign.HQNormalCallBack() {
            @Override
            public void onFinished(boolean success) {
                reloads.add(success);
            }
        };
        overlay.reloadFlag = true;

        DM_FileDescriptor pdfDesc = new DM_FileDescriptor();
        pdfDesc.mFilePath = pdf.getPath();
        pdfDesc.mDocOpenType = 1;
        pdfDesc.mLayout = 2;
        display.openDocument(pdfDesc, callBack);
        DM_FileDescriptor ofdDesc = new DM_FileDescriptor();
        ofdDesc.mFilePath = pdf.getPath().replace(".pdf", ".ofd");
        ofdDesc.mDocOpenType = 3;
        display.openDocument(ofdDesc, callBack);

        assertEquals(2, results.size());
        assertEquals(false, results.get(0)[0]);
        assertNull(results.get(0)[1]);
        assertEquals(PDFException.ERRCODE_INVALIDLICENSE, results.get(0)[2]);
        assertEquals(PDFException.ERRCODE_UNSUPPORTED, results.get(1)[2]);
        assertEquals(3, results.get(1)[3]);
        DV_DocViewer viewer = (DV_DocViewer) display.getDocViewer();
        assertNull(viewer.mDocOpt.mDoc);
        assertEquals(0, ((DV_PageContainer) viewer.getChildAt(0)).getPageCount());
        assertEquals(2, viewer.getPageContainer().getReaderTurnPageMode());
        // the pending reload is told once, of the failure
        assertEquals(1, reloads.size());
        assertFalse(reloads.get(0));
        assertFalse(overlay.reloadFlag);
    }

    @Test
    public void undoAndRedoActOnTheAskedPageOnly() {
        DV_PageContainer container = new DV_PageContainer(RuntimeEnvironment.getApplication());
        UndoManager undo = new UndoManager();
        undo.setPageContainer(container);
        Page page = new Page();
        DV_PageView pageView = container.getOrCreatePage(0);
        TextItem text = new TextItem(new PointF(100, 100), new PointF(300, 120), "同意", 0xFF000000, 0, pageView,
                RuntimeEnvironment.getApplication());
        page.add(text);
        List<TextItem> added = new ArrayList<>();
        added.add(text);
        undo.onAdded(page, added);

        undo.undo(1);
        assertTrue(page.items.contains(text));
        undo.undo(0);
        assertFalse(page.items.contains(text));
        assertTrue(page.textItems.isEmpty());
        undo.redo(1);
        assertFalse(page.items.contains(text));
        undo.redo(0);
        assertTrue(page.items.contains(text));
        // a new change drops what was undone
        undo.undo(0);
        undo.onAdded(page, new ArrayList<TextItem>());
        undo.redo(0);
        assertFalse(page.items.contains(text));
    }
}
