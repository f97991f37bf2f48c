/*
 * Loads, resizes, rotates, recompresses and saves Android bitmaps, and turns colours into hex
 * text. The decoding methods use two passes. They first read only the image bounds with
 * inJustDecodeBounds, then pick an inSampleSize from them and decode again, so only the reduced
 * image is held in memory. Several methods recycle the bitmap they are given and return a new one:
 * rotateBitmap after a 90-degree turn, extractThumbnail, fillBackground and compressToFile.
 * Callers must use only the returned bitmap. loadRotatedAndSave chains getExifRotation,
 * decodeSampledFile and rotateBitmap. compressToFile chains extractThumbnail, fillBackground and
 * decodeByteArray.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    @SuppressLint({"NewApi"})
    public static Bitmap loadRotatedAndSave(String filename, int newSize, String target) {
        Bitmap ret;
        // Rotation is read from the file's EXIF tags before decoding, because the decoded pixels
        // don't carry it. Only 90 degrees is turned; 180 and 270 leave the bitmap as decoded.
        int exifRotation = getExifRotation(filename);
        Bitmap bitmap = decodeSampledFile(filename);
        if (exifRotation == 90) {
            ret = rotateBitmap(exifRotation, bitmap);
        } else {
            ret = bitmap;
        }
        // The bitmap is written to target as JPEG at quality 100. A write failure is only printed,
        // and the bitmap is still returned.
        try {
            FileOutputStream fos = new FileOutputStream(target);
            try {
                ret.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Decodes at full size in RGB_565, which uses two bytes per pixel and has no alpha. An empty
     * path or a missing file gives null without any decode attempt.
     */
    public static Bitmap decodeFile(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return null;
        }
        if (!new File(paramString).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(paramString, options);
    }

    public static Bitmap decodeSampled(String path) {
        Bitmap bitmap = null;
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int minSize = 1;
            // The first pass fills only outWidth and outHeight and allocates no pixels. The stream
            // is then reopened because the first decode consumed it.
            options.inJustDecodeBounds = true;
            FileInputStream is = new FileInputStream(path);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            int maxWH = options.outHeight;
            int w = options.outWidth;
            // pick a power-of-two sample size so the longer side ends up near 1024
            if (maxWH > 1024 || w > 1024) {
                // For a 4000x3000 image: 1024/4000 = 0.256, its log base 0.5 is about 1.97, which
                // rounds to 2. The sample size is therefore 4, and the result is about 1000x750.
                // Images with both sides at most 1024 keep sample size 1.
                minSize = (int) Math.pow(2.0d, (int) Math.round(Math.log(1024.0d / Math.max(maxWH, w)) / Math.log(0.5d)));
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = minSize;
            FileInputStream is2 = new FileInputStream(path);
            try {
                bitmap = BitmapFactory.decodeStream(is2, null, options2);
            } catch (OutOfMemoryError e4) {
                options2.inSampleSize = minSize * 8;
                is2.close();
                is2 = new FileInputStream(path);
                try {
                    bitmap = BitmapFactory.decodeStream(is2, null, options2);
                } catch (OutOfMemoryError e5) {
                }
            } finally {
                is2.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to degrees. A missing tag, the mirrored orientations and an
     * unreadable file all give 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            switch (new ExifInterface(imgPath).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @SuppressLint({"NewApi"})
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        // ThumbnailUtils scales and centre-crops to exactly width by height, and with
        // OPTIONS_RECYCLE_INPUT it recycles source. A zero width or height returns null and leaves
        // source untouched.
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap temp = ThumbnailUtils.extractThumbnail(source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        source.recycle();
        return temp;
    }

    public static Bitmap rotateBitmap(int orientationDegree, Bitmap bitmapOrg) {
        // A null bitmap gives null. Any angle other than exactly 90 returns the same object
        // unchanged. After a 90-degree turn the original is recycled, so a 4000x3000 input comes
        // back as a new 3000x4000 bitmap.
        if (bitmapOrg == null) {
            return null;
        }
        if (orientationDegree != 90) {
            return bitmapOrg;
        }
        Matrix m = new Matrix();
        m.postRotate((float) orientationDegree);
        Bitmap roatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), m, true);
        bitmapOrg.recycle();
        return roatedBitmap;
    }

    @SuppressLint({"NewApi"})
    public static Bitmap compressToFile(Bitmap bmp, int newSize, String target) {
        // A width above 2600 is scaled to 2600 with the height kept in proportion; otherwise a
        // height above 2600 is scaled to 2600. For 5200x3900 the thumbnail is 2600x1950.
        if (bmp.getWidth() > 2600) {
            bmp = extractThumbnail(bmp, 2600, (int) ((((float) 2600) / ((float) bmp.getWidth())) * ((float) bmp.getHeight())));
        } else if (bmp.getHeight() > 2600) {
            bmp = extractThumbnail(bmp, (int) ((((float) 2600) / ((float) bmp.getHeight())) * ((float) bmp.getWidth())), 2600);
        }
        if (bmp == null) {
            return null;
        }
        // JPEG keeps no alpha, so transparent images are first flattened onto opaque white (-1 is
        // all bits set).
        if (bmp.hasAlpha()) {
            bmp = fillBackground(-1, bmp);
        }
        byte[] result = null;
        try {
            // Quality starts at 99 and drops by 5 until the output is at most newSize bytes. The
            // qualities tried are 99, 94, … 4. If even quality 4 is too large, that last attempt
            // is saved anyway. The stream is reset between attempts so each array holds a single
            // encoding.
            int quality = 99;
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            do {
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, boas);
                result = boas.toByteArray();
                boas.reset();
                quality -= 5;
                if (result.length <= newSize) {
                    break;
                }
            } while (quality > 0);
            // target receives exactly the accepted bytes, and the returned bitmap is decoded from
            // the same bytes, so it shows the compression loss. bmp is recycled in the finally
            // block whether or not writing succeeds.
            File file = new File(target);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(result);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bmp.recycle();
        }
        return decodeByteArray(result);
    }

    /**
     * Keeps only the red, green and blue bytes, each as two upper-case hex digits, and drops
     * alpha: 0xFF3366CC gives "0x3366CC".
     */
    public static String colorToHex(int color) {
        StringBuffer hex = new StringBuffer();
        String R = toHexByte((16711680 & color) >> 16);
        System.out.println("R:" + R);
        String G = toHexByte((65280 & color) >> 8);
        System.out.println("G:" + G);
        String B = toHexByte(color & 255);
        System.out.println("B:" + B);
        hex.append("0x").append(R).append(G).append(B);
        return hex.toString();
    }

    public static String toHexByte(int b) {
        // Only the low byte is used, padded to two digits: 10 gives "0A" and 255 gives "FF".
        String t = Integer.toHexString(b & 255);
        return "" + (t.length() == 1 ? "0" + t : t).toUpperCase();
    }

    private static int calculateSampleSize(BitmapFactory.Options options) {
        int sampleSize;
        int loadH = options.outHeight;
        int loadW = options.outWidth;
        // Takes the longer side divided by 1000, minus one, with a floor of 1. A 3000-pixel side
        // gives 2; any side up to 2999 gives 1.
        if (loadH <= 1000 && loadW <= 1000) {
            sampleSize = 1;
        } else if (loadH > loadW) {
            sampleSize = loadH / 1000;
        } else {
            sampleSize = loadW / 1000;
        }
        if (sampleSize - 1 < 1) {
            return 1;
        }
        return sampleSize - 1;
    }

    public static Bitmap decodeSampledFile(String imageFile) {
        // Same two-pass decode as decodeSampled, but sized by calculateSampleSize and decoded in
        // RGB_565.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, options);
        int sampleSize = calculateSampleSize(options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imageFile, options);
    }

    public static Bitmap fillBackground(int color, Bitmap map) {
        // The whole new bitmap is painted with color before map is drawn over it, so transparent
        // pixels take that colour. The result has map's size and config, and map is recycled.
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap temp = Bitmap.createBitmap(map.getWidth(), map.getHeight(), map.getConfig());
        Canvas canvas = new Canvas(temp);
        canvas.drawRect(0.0f, 0.0f, (float) map.getWidth(), (float) map.getHeight(), paint);
        canvas.drawBitmap(map, 0.0f, 0.0f, paint);
        map.recycle();
        return temp;
    }

    public static Bitmap decodeFileToSize(String filePath, int reqWidth, int reqHeight) {
        // Two-pass decode sized by calculateInSampleSize to roughly reqWidth by reqHeight, in
        // RGB_565.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize;
        int oWidth = options.outWidth;
        int oHeight = options.outHeight;
        // Uses 1 when the image already fits; otherwise the larger of the rounded width and height
        // ratios. For 4000x1000 against 800x600 that is max(5, 2) = 5.
        if (oHeight <= reqHeight && oWidth <= reqWidth) {
            sampleSize = 1;
        } else {
            int heightRatio = Math.round(((float) oHeight) / ((float) reqHeight));
            sampleSize = Math.round(((float) oWidth) / ((float) reqWidth));
            if (heightRatio >= sampleSize) {
                sampleSize = heightRatio;
            }
        }
        return sampleSize;
    }

    public static void savePng(Bitmap bmp, String savePath, String fileName) throws IOException {
        byte[] result;
        // PNG is lossless, so the quality argument has no effect. A null bitmap returns without
        // writing. The bytes, savePath and fileName go to DeviceUtil.saveFile.
        if (bmp == null) {
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            result = baos.toByteArray();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        DeviceUtil.saveFile(result, savePath, fileName);
    }

    public static Bitmap removeWhiteBackground(Bitmap sign) {
        // Builds a new ARGB_8888 copy. Each pixel whose red, green and blue are all at least 135
        // becomes fully transparent but keeps its colour channels; other pixels keep their own
        // alpha. (200, 200, 200) vanishes, while (200, 100, 200) stays. The source is not
        // recycled.
        Bitmap map = Bitmap.createBitmap(sign.getWidth(), sign.getHeight(), Bitmap.Config.ARGB_8888);
        if (sign != null) {
            int width = sign.getWidth();
            int height = sign.getHeight();
            for (int y = 0; y < height; y++) {
                int x = 0;
                while (x < width) {
                    int color = sign.getPixel(x, y);
                    int G = Color.green(color);
                    int R = Color.red(color);
                    int B = Color.blue(color);
                    int alph = Color.alpha(color);
                    if (R >= 135 && G >= 135 && B >= 135) {
                        alph = 0;
                    }
                    map.setPixel(x, y, Color.argb(alph, R, G, B));
                    x++;
                }
            }
        }
        return map;
    }

    public static Bitmap decodeByteArray(byte[] bytes) {
        // Null or empty input gives null without calling the decoder.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so the aspect ratio can change: 200x100 to
        // 100x100 uses factors 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / ((float) width);
        float scaleHeight = ((float) newHeight) / ((float) height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static final void saveJpeg(Bitmap bitmap, String path) {
        byte[] byteArray;
        File file = new File(path);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Written as JPEG at quality 100. The bitmap is recycled only after a successful write; on
        // failure the caller still owns it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byteArray = stream.toByteArray();
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            try {
                outStream.write(byteArray);
            } finally {
                outStream.close();
            }
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
