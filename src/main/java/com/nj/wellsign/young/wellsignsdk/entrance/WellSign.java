package com.nj.wellsign.young.wellsignsdk.entrance;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.nj.wellsign.young.quill.NoteInfo;
import com.nj.wellsign.young.quill.PdfManager;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.PDFLibrary;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.Progress;
import com.zaltero.gsdk.utils.FileHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entrance of the signing SDK. initializeSNKeyOEM2 sets up the PDF library and unlocks it with
 * the host's serial number and key; only when that succeeds is permission granted, and the
 * signing screens check isPermissionGranted before they touch a document. The instance keeps the
 * document that the vertical screen's thumbnails are rendered from.
 */
public class WellSign {
    /** Memory the PDF library may use: 200 MB, as PdfManager gives it. */
    private static final int MEMORY_LIMIT = 200 * 1024 * 1024;
    private static final int FILEMODE_READONLY = 1;
    private static final int FILEMODE_TRUNCATE = 2;
    /** Size of a page that addPage appends: A4 in PDF points. */
    private static final float A4_WIDTH = 595.44f;
    private static final float A4_HEIGHT = 841.68f;

    private static WellSign instance;
    private static boolean libraryInitialized;
    private static boolean permissionGranted;
    private static String serialNumber;
    private static String licenseKey;
    /** The watermark text that the note screens lay over saved documents; null for none. */
    private static String waterMarkText;

    private final Context context;
    private BrushOptions brushOptions;
    private ReaderButtonsOptions readerButtonsOptions;
    private ReaderNavbarOptions readerNavbarOptions;
    /** Told of the note screens' results (code and message); also see resultHandler. */
    public SignCallback callback;
    /** Gets the note screens' results as messages whose obj is a ReturnResult. */
    private Handler resultHandler;
    /** The host's menu that the note screens show after a save, and where. */
    private View menu;
    private RelativeLayout.LayoutParams menuLp;
    private boolean menuShowing;
    /** The note screens are in writing mode. */
    private boolean write;
    /** The page the note screens show, from 0. */
    private int indexPage;
    /** 0 for the full note screen, else the host's reduced one. */
    private int subModel;
    /** The fixed places to sign, by page number from 1. */
    private HashMap<Integer, List<SignArea>> signAreaMap;
    private NoteInfo noteInfo;
    private NoteInfo noteInfo2;
    private AddViewInterface addViewInterface;
    private PDFDocument thumbDocument;
    private FileHandler thumbFile;

    /** Loads the PDF library's native side; loading it again does nothing. */
    private static void loadLibrary() {
        System.loadLibrary("fsdk_android");
    }

    /** Told when a save, archive or reload of the vertical screen has finished. */
    public interface HQNormalCallBack {
        void onFinished(boolean success);
    }

    /** Told of a note screen's result: 1 written, 0 or 2 nothing written, below 0 failed. */
    public interface SignCallback {
        void signOut(int code, String message);
    }

    /** Lets the host put its own view over a note screen and drive it. */
    public interface AddViewInterface {
        void addView(View view);

        void removeView();

        void changeWrite();

        void closeFile();
    }

    /** Told when the vertical screen's pages have been scrolled to the bottom. */
    public interface HQScrollBottomCallBack {
        void onScrollBottom();
    }

    private WellSign(Context context) {
        this.context = context;
    }

    /**
     * @param context kept (as its application context) the first time; may be null afterwards.
     */
    public static synchronized WellSign getInstance(Context context) {
        if (instance == null) {
            instance = new WellSign(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sets up the PDF library and unlocks it with sn and key.
     *
     * @return code 0 when unlocked; else the PDF library's error code (or -9 for a missing serial
     * number or key), and permission stays refused.
     */
    public static ReturnResult initializeSNKeyOEM2(Context context, String sn, String key) {
        permissionGranted = false;
        if (sn == null || sn.trim().length() == 0 || key == null || key.trim().length() == 0) {
            return new ReturnResult(PDFException.ERRCODE_PARAM, "no serial number or key");
        }
        try {
            initZalteroPDFLibrary();
            PDFLibrary.getInstance().unlock(sn, key);
        } catch (PDFException e) {
            return new ReturnResult(e.getLastError(), e.getMessage());
        }
        serialNumber = sn;
        licenseKey = key;
        permissionGranted = true;
        getInstance(context);
        return new ReturnResult(0, "unlocked");
    }

    /**
     * Initialises the PDF library once.
     *
     * @throws PDFException when the library can't be initialised.
     */
    public static synchronized void initZalteroPDFLibrary() {
        if (!libraryInitialized) {
            loadLibrary();
            PDFLibrary.getInstance().initialize(MEMORY_LIMIT, false);
            libraryInitialized = true;
        }
    }

    /** Whether the last initializeSNKeyOEM2 unlocked the library. */
    public static boolean isPermissionGranted() {
        return permissionGranted;
    }

    /**
     * @return the number of pages of the PDF at path, 0 when it can't be opened.
     */
    public static int getPdfPageCount(String path) {
        loadLibrary();
        FileHandler file = null;
        PDFDocument document = null;
        try {
            file = FileHandler.create(path, FILEMODE_READONLY);
            document = PDFDocument.open(file, null);
            return document.countPages();
        } catch (PDFException e) {
            e.printStackTrace();
            return 0;
        } finally {
            close(document, file);
        }
    }

    /**
     * Appends count blank A4 pages to the PDF at path: the document is saved to a temporary file
     * next to it, which then replaces it.
     *
     * @return false when the PDF can't be opened, extended or saved; the file is then unchanged.
     */
    public static boolean addPage(String path, int count) {
        loadLibrary();
        FileHandler file = null;
        PDFDocument document = null;
        File temp = new File(path + ".tmp");
        try {
            file = FileHandler.create(path, FILEMODE_READONLY);
            document = PDFDocument.open(file, null);
            int pages = document.countPages();
            for (int i = 0; i < count; i++) {
                PDFPage page = document.createPage(pages + i);
                page.setSize(A4_WIDTH, A4_HEIGHT);
            }
            FileHandler out = FileHandler.create(temp.getAbsolutePath(), FILEMODE_TRUNCATE);
            try {
                Progress progress = document.startSaveToFile(out, 0);
                if (progress != null) {
                    // 1 means "not done yet"; anything else ends the save.
                    int state = Progress.TOBECONTINUED;
                    while (state == Progress.TOBECONTINUED) {
                        state = progress.continueProgress(0);
                    }
                    progress.release();
                }
            } finally {
                out.release();
            }
        } catch (PDFException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            close(document, file);
        }
        return temp.renameTo(new File(path));
    }

    public static String getWaterMarkText() {
        return waterMarkText;
    }

    public static void setWaterMarkText(String text) {
        waterMarkText = text;
    }

    public ReaderButtonsOptions getReaderButtonsOptions() {
        return readerButtonsOptions;
    }

    public void setReaderButtonsOptions(ReaderButtonsOptions options) {
        readerButtonsOptions = options;
    }

    public ReaderNavbarOptions getReaderNavbarOptions() {
        return readerNavbarOptions;
    }

    public void setReaderNavbarOptions(ReaderNavbarOptions options) {
        readerNavbarOptions = options;
    }

    public Handler getResultHandler() {
        return resultHandler;
    }

    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public View getMenu() {
        return menu;
    }

    public RelativeLayout.LayoutParams getMenuLp() {
        return menuLp;
    }

    /** The host's menu for the note screens, placed with lp (null: centred vertically). */
    public void setMenu(View menu, RelativeLayout.LayoutParams lp) {
        this.menu = menu;
        this.menuLp = lp;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public int getIndexPage() {
        return indexPage;
    }

    public void setIndexPage(int indexPage) {
        this.indexPage = indexPage;
    }

    public int getSubModel() {
        return subModel;
    }

    public void setSubModel(int subModel) {
        this.subModel = subModel;
    }

    public HashMap<Integer, List<SignArea>> getSignAreaMap() {
        return signAreaMap;
    }

    public void setSignAreaMap(HashMap<Integer, List<SignArea>> signAreaMap) {
        this.signAreaMap = signAreaMap;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        this.noteInfo = noteInfo;
    }

    public NoteInfo getNoteInfo2() {
        return noteInfo2;
    }

    public void setNoteInfo2(NoteInfo noteInfo2) {
        this.noteInfo2 = noteInfo2;
    }

    /** The note screen now open hands the host its view controls. */
    public void setAddViewInterface(AddViewInterface addViewInterface) {
        this.addViewInterface = addViewInterface;
    }

    /**
     * The note screen now open is closing: its view controls and the per-document state (page,
     * writing mode, menu state) are forgotten.
     */
    public void close() {
        addViewInterface = null;
        indexPage = 0;
        write = false;
        menuShowing = false;
    }

    /** The host's pens for the signing screens, or null for the user's own last choice. */
    public BrushOptions getBrushOptions() {
        return brushOptions;
    }

    public void setBrushOptions(BrushOptions brushOptions) {
        this.brushOptions = brushOptions;
    }

    /** The document that the thumbnails are rendered from, or null when none is open. */
    public PDFDocument getPdfDocumentForThumb() {
        return thumbDocument;
    }

    /** Opens the PDF at path for the thumbnails; on failure there is no thumbnail document. */
    public void startRenderPdfThumb(String path) {
        destoryPDFDocumentForThumb();
        loadLibrary();
        try {
            thumbFile = FileHandler.create(path, FILEMODE_READONLY);
            thumbDocument = PDFDocument.open(thumbFile, null);
        } catch (PDFException e) {
            e.printStackTrace();
            destoryPDFDocumentForThumb();
        }
    }

    public void switchPDFDocumentForThumb(String path) {
        startRenderPdfThumb(path);
    }

    public void destoryPDFDocumentForThumb() {
        close(thumbDocument, thumbFile);
        thumbDocument = null;
        thumbFile = null;
    }

    /**
     * Renders pages from to to (both counted from 0, to cut at the last page) of the PDF at path,
     * downsampled by sampleSize.
     *
     * @return the bitmaps in page order, or null when permission is refused or the PDF can't be
     * opened.
     */
    public List<Bitmap> getPDFBitmap(int from, int to, int sampleSize, String path) {
        if (!permissionGranted) {
            return null;
        }
        PdfManager manager = PdfManager.getInstance(context, serialNumber, licenseKey);
        if (!manager.loadPdf(path)) {
            return null;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        int last = Math.min(to, manager.getPageCount() - 1);
        for (int i = from; i <= last; i++) {
            Bitmap bitmap = manager.renderPageForDisplay(0, 0, 1.0f, i, sampleSize);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    private static void close(PDFDocument document, FileHandler file) {
        try {
            if (document != null) {
                document.close();
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        try {
            if (file != null) {
                file.release();
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }
}
