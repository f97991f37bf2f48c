package com.lornevan.enote.notepad.logic.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.app.PathDef;
import com.lornevan.enote.notepad.utils.InkframeworkUtils;
import com.lornevan.enote.notepad.utils.StringUtils;
import com.lornevan.enote.notepad.utils.crypto.CryptoUtils;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.renderer.InkRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails of pages: the page's ink drawn on a transparent window-sized bitmap, saved as PNG
 * beside the page (encrypted with the book password, when it has one).
 */
public class BackgroundDataAccess {

    private static int sWidth = 1200;
    private static int sHeight = 1600;
    private static float sDensity = 1f;

    public static void setDeviceInfo(int width, int height, float density) {
        sWidth = width;
        sHeight = height;
        sDensity = density;
    }

    /**
     * Draws the root (or, when null, the ink loaded from the page file) into the page's thumbnail
     * file. With encrypt, a book password encrypts the PNG; with keepBitmap the drawn bitmap is
     * returned, else it is recycled and null is returned.
     */
    public static Bitmap createThumbFor(File page, boolean encrypt, boolean keepBitmap, RootGraphicsNode root)
            throws IOException {
        if (root == null) {
            root = InkframeworkUtils.load(page, GDef.getPassword(), GDef.getMargins());
        }
        Bitmap bitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
        new InkRenderer().draw(new Canvas(bitmap), root);
        File thumb = PathDef.getRelatedThumbFile(page);
        thumb.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(thumb);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        String password = GDef.getPassword();
        if (encrypt && !StringUtils.isEmpty(password)) {
            CryptoUtils.encryptPng(thumb, password);
        }
        if (keepBitmap) {
            return bitmap;
        }
        bitmap.recycle();
        return null;
    }

    /** The page's thumbnail at full size; null when there is none yet. */
    public static Bitmap loadFullThumbFor(File page) {
        return loadThumb(page, 1);
    }

    /** The page's thumbnail, scaled down by sampleSize; made from the page first when missing. */
    public static Bitmap loadThumbWithCreate(File page, int sampleSize) throws IOException {
        File thumb = PathDef.getRelatedThumbFile(page);
        if (!thumb.exists()) {
            createThumbFor(page, true, false, null);
        }
        return loadThumb(page, sampleSize);
    }

    private static Bitmap loadThumb(File page, int sampleSize) {
        File thumb = PathDef.getRelatedThumbFile(page);
        if (thumb == null || !thumb.exists()) {
            return null;
        }
        String password = GDef.getPassword();
        boolean decrypted = false;
        if (!CryptoUtils.isNormalPng(thumb) && !StringUtils.isEmpty(password)) {
            decrypted = CryptoUtils.decryptPng(thumb, password);
        }
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = Math.max(1, sampleSize);
            return BitmapFactory.decodeFile(thumb.getPath(), o);
        } finally {
            if (decrypted) {
                CryptoUtils.encryptPng(thumb, password);
            }
        }
    }
}
