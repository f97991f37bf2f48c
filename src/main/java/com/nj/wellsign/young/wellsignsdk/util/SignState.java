/*
 * Holds process-wide static state shared by the signing code. This covers the working folders
 * under a root on external storage, the recorded paths, a cached screen centre, and where the
 * document is shown. It also holds the current user and template listener that FileUtils2 checks
 * before reporting template changes, and a frame counter for throttled rendering. getPageMatrix
 * builds a transform between device and page coordinates for a PDF page.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;
import com.nj.wellsign.young.wellsignsdk.listener.HQSignTemplateChangedListener;

import java.util.ArrayList;
import java.util.List;

public class SignState {
    /**
     * Resolved once, when the class loads.
     */
    public static final String rootDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/wellsign");

    public static boolean enabled = true;
    public static List<String> paths = new ArrayList<>();
    public static PointF center = new PointF();
    public static boolean enMode;

    public static float scale;
    public static RectF bounds = new RectF();

    public static String lastPath;
    public static String lastText = "";
    public static boolean busy = false;

    public static SignUser currentUser;
    public static String signDirectory;
    public static HQSignTemplateChangedListener templateListener;
    public static StringBuilder log = new StringBuilder();

    public static String currentTemplate;
    public static long delayMs = 2000L;
    public static int counter = 0;
    public static String pendingPath;
    /** Working folders under rootDir: the cache, the added signatures' data and pictures, the
     * added seals' data and pictures. They start where the vertical screen's initPath puts them,
     * so the note screens, which don't run initPath, save to the same places. */
    public static String signatureName = rootDir + "/cache";
    public static String signatureId = rootDir + "/addsigndata";
    /**
     * Nested inside the cache folder, as signerPhone is, rather than directly under rootDir.
     */
    public static String signerEmail = signatureName + "/addsign";
    public static String signerName = rootDir + "/addsealdata";
    public static String signerPhone = signatureName + "/addseal";
    public static boolean signing;
    /** Where the document is shown on the screen. */
    public static RectF displayRect = new RectF();

    public static String tag;
    public static String label;
    public static String note;
    public static String caption;
    public static String extra;

    public static float[] sizeSteps = new float[]{4, 6, 10.5f, 18, 25.5f, 33, 40.5f, 48, 50.2f, 53.5f};
    public static boolean throttleActive;
    public static long frameCount;
    public static boolean throttleEnabled = true;

    public static boolean shouldRender() {
        // Every call advances frameCount. While throttling is both enabled and active, only calls
        // that bring the count to a multiple of three (3, 6, 9 …) return true; otherwise every
        // call returns true. Counting continues while unthrottled, so the phase at activation
        // depends on earlier calls.
        frameCount++;
        return !throttleEnabled || !throttleActive || frameCount % 3 == 0;
    }

    public static PointF getCenterPoint(Context ctx) {

        // The centre is computed from the display metrics while either coordinate is still 0; a
        // 1080x1920 display gives (540, 960). A new PointF is returned so callers can't alter the
        // cached one.
        if (center.x==0||center.y==0) {
            Resources mResources = ctx.getResources();
            DisplayMetrics dm = mResources.getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            center = new PointF(width / 2.0f, height / 2.0f);

        }
        return new PointF(center.x,center.y);
    }

    public static Matrix getPageMatrix(PDFPage page) {
        // A null page or a PDFException gives an identity matrix.
        if (page == null) {
            return new Matrix();
        }
        try {
            // The rectangle's top is the page height and its bottom is 0, which flips the y axis.
            // For pages rotated 90 or 270 degrees the x span is reversed instead (left = width,
            // right = 0).
            Rect p_view_rect = new Rect(0, (int) page.getSize().getHeight(), (int) page.getSize().getWidth(), 0);
            if (page.getRotation() == PDFPage.ROTATION_90 || page.getRotation() == PDFPage.ROTATION_270) {
                p_view_rect = new Rect((int) page.getSize().getWidth(), 0, 0, (int) page.getSize().getHeight());
            }
            return page.transformDeviceToPage(p_view_rect, page.getBox(PDFPage.BOX_MEDIABOX), page.getRotation());
        } catch (PDFException e) {
            e.printStackTrace();
            return new Matrix();
        }
    }

    public static void addPath(String path) {
        // Records the path both as the latest one and in the cumulative list; duplicates are kept.
        lastPath = path;
        paths.add(path);
    }
}
