package com.nj.wellsign.young.wellsignsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Device helpers of the signing screens: screen kind, dp conversion, camera access, the user's
 * folder, saving and copying files.
 */
public class DeviceUtil {

    /**
     * A pad: a screen of the large size class or bigger, which gets the pad layouts.
     */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Whether the camera can be opened: it is opened and released at once, and a refused
     * permission or a missing camera gives false.
     */
    public static boolean hasCameraPermission() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static boolean hasPermission() {
        return hasCameraPermission();
    }

    public static boolean checkCameraPermission() {
        return hasCameraPermission();
    }

    /**
     * The signer's own folder under SignState.rootDir: his user id, or "unKnown" (the id of the
     * stand-in signer) while none is registered.
     */
    public static String getUserFolder(Context context) {
        if (SignState.currentUser == null || SignState.currentUser.getUserId() == null) {
            return "unKnown";
        }
        return SignState.currentUser.getUserId();
    }

    /**
     * A new unique key, for a sign record kept in the PDF's metadata.
     */
    public static String newKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * Writes data to savePath + "." + extension (BitmapUtils.savePng passes "png"), making the
     * folder when missing.
     */
    public static void saveFile(byte[] data, String savePath, String extension) throws IOException {
        if (data == null) {
            return;
        }
        File file = new File(savePath + "." + extension);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean copyFile(String source, String target) {
        return FileCopier.copy(source, target);
    }
}
