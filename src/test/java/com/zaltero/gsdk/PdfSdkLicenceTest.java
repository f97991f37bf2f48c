package com.zaltero.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.nj.wellsign.young.quill.PdfManager;
import com.zaltero.gsdk.archive.Archive;
import com.zaltero.gsdk.pdf.FontManager;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFTextPage;
import com.zaltero.gsdk.pdf.PDFWatermark;
import com.zaltero.gsdk.pdf.RenderContext;
import com.zaltero.gsdk.pdf.Renderer;
import com.zaltero.gsdk.pdf.action.PDFAction;
import com.zaltero.gsdk.pdf.annots.Annot;
import com.zaltero.gsdk.pdf.annots.AnnotIconProvider;
import com.zaltero.gsdk.pdf.form.FormActionHandler;
import com.zaltero.gsdk.pdf.form.PDFFormFiller;
import com.zaltero.gsdk.pdf.security.SecurityHandler;
import com.zaltero.gsdk.pdf.signature.Signature;
import com.zaltero.gsdk.psi.PSI;
import com.zaltero.gsdk.utils.FileHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The PDF SDK over its native library. The library here is the stand-in
 * (stubs/native), which holds no licence: each job runs up to the licence check, which refuses it
 * with PDFException.ERRCODE_INVALIDLICENSE, and the wrappers' own checks run before it.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfSdkLicenceTest {

    private static final int REFUSED = PDFException.ERRCODE_INVALIDLICENSE;

    @Before
    public void loadLibrary() throws Exception {
        // The program loads the native library when PdfManager is first used.
        Class.forName(PdfManager.class.getName(), true, PdfManager.class.getClassLoader());
    }

    private static void assertRefused(int expected, Runnable call) {
        try {
            call.run();
            fail("expected PDFException " + expected);
        } catch (PDFException e) {
            assertEquals(expected, e.getLastError());
        }
    }

    /** The program's set-up initialises, then the unlock is refused and so is every font. */
    @Test
    public void librarySetupStaysUnlicensed() {
        PDFLibrary library = PDFLibrary.getInstance();
        library.initialize(8 * 1024 * 1024, false);
        assertRefused(-9, () -> library.initialize(8 * 1024 * 1024 - 1, false));
        assertRefused(REFUSED, () -> library.unlock("SN", "KEY"));
        assertRefused(-9, () -> library.unlock("SN", "  "));
        assertEquals(PDFLibrary.LICENSETYPE_INVALID, library.getLicenseType());
        assertRefused(REFUSED, () -> FontManager.createStandard(0));
        // PdfManager recovers from the failed unlock with oomRecover on its document, which is
        // not open yet: that is refused as a bad argument and the manager is not built.
        assertRefused(-9, () -> PdfManager.getInstance(RuntimeEnvironment.getApplication(), "SN", "KEY"));
    }

    /** Neither a new document nor a file to open one from is given out. */
    @Test
    public void documentsAreRefused() {
        assertRefused(REFUSED, () -> PDFDocument.create());
        assertRefused(REFUSED, () -> FileHandler.create("/sdcard/a.pdf", 1));
        assertRefused(-9, () -> PDFDocument.open(null, null));
    }

    /** Rendering needs a renderer and a render context; both are refused. */
    @Test
    public void renderingIsRefused() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertRefused(REFUSED, () -> Renderer.create(bitmap));
        assertRefused(-9, () -> Renderer.create(null));
        assertRefused(REFUSED, () -> RenderContext.create());
    }

    /** Text needs a parsed page, which no refused document gives. */
    @Test
    public void textNeedsAPage() {
        assertRefused(REFUSED, () -> FileHandler.create(new byte[]{'%', 'P', 'D', 'F'}, 1));
        assertRefused(-9, () -> PDFTextPage.create(null));
    }

    /** Actions are refused when made. */
    @Test
    public void actionsAreRefused() {
        assertRefused(REFUSED, () -> PDFAction.createURIAction("http://127.0.0.1/", false));
        assertRefused(-9, () -> PDFAction.createURIAction(null, false));
    }

    /** Annotations' icon provider is refused. */
    @Test
    public void annotationsAreRefused() {
        assertRefused(REFUSED, () -> Annot.setIconProvider(new AnnotIconProvider() { }));
        assertRefused(-9, () -> Annot.setIconProvider(null));
    }

    /** A form filler's action handler is refused. */
    @Test
    public void formsAreRefused() {
        FormActionHandler handler = new FormActionHandler() { };
        assertRefused(REFUSED, () -> PDFFormFiller.setActionHandler(1L, handler));
        assertRefused(-9, () -> PDFFormFiller.setActionHandler(0L, handler));
    }

    /** Attachments and watermarks need a document, and archives are refused. */
    @Test
    public void attachmentsAndWatermarksAreRefused() {
        assertRefused(REFUSED, () -> Archive.create());
        assertRefused(-9, () -> PDFWatermark.create(null, (Bitmap) null, null));
    }

    /** No signature handler is registered. */
    @Test
    public void signaturesAreRefused() {
        assertRefused(REFUSED, () -> Signature.registerDefaultHandler());
        assertRefused(-9, () -> Signature.registerHandler(" ", "sub", null));
    }

    /** No security handler is registered. */
    @Test
    public void securityIsRefused() {
        assertRefused(REFUSED, () -> PDFDocument.registerSecurityHandler("Custom", new SecurityHandler() { }));
    }

    /** Pressure ink is refused; an Android bitmap is wrapped without the library. */
    @Test
    public void pressureInkIsRefused() {
        assertRefused(REFUSED, () -> PSI.create(true));
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        assertEquals(4, com.zaltero.gsdk.image.Image.load(bitmap).getSize().getWidth());
    }
}
