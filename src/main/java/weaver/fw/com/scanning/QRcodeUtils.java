/*
 * Decodes QR codes from still images. A bitmap, or an image loaded by content Uri, is converted
 * into an NV21-ordered YUV byte array and read with ZXing's QRCodeReader, while hwScanImage
 * instead hands the bitmap to HMS Scan Kit in photo mode. The conversion runs getBitmapYUVBytes,
 * which reads the ARGB pixels and sizes the buffer, then encodeYUV420SP, which fills it. Every
 * public decoding entry returns an empty string when nothing is decoded or an exception is caught.
 * getBitmapYUVBytes recycles the bitmap it is given, so callers must not draw or read that bitmap
 * afterwards.
 */
package weaver.fw.com.scanning;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.simonlee.xcodescanner.core.GraphicDecoder;
import cn.simonlee.xcodescanner.core.ZBarDecoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.zalmevel.platform.util.LogUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.WeaverApplication;

public class QRcodeUtils {

    /**识别二维码 Uri */
    public static String scanImage(Uri uri){
        // Stays empty when loading throws an IOException or the bitmap comes back null.
        String result = "";
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(WeaverApplication.application.getContentResolver(), uri);
            if (bitmap != null) {
                // Width and height are read before conversion because getBitmapYUVBytes recycles
                // the bitmap.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                byte[] yuv = getBitmapYUVBytes(bitmap);
                result = decodeYUVByZxing(yuv, width, height);
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /** 识别二维码 Bitmap*/
    public static String scanImage(Bitmap bitmap){
        String result = "";
        if (bitmap != null) {
            try {
                // Read first, since the conversion recycles the bitmap.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                byte[] yuv = getBitmapYUVBytes(bitmap);
                result = decodeYUVByZxing(yuv, width, height);

                if (TextUtils.isEmpty(result)){
                }

                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String hwScanImage(Bitmap bitmap) {
        String result = "";
        try {
            // Photo mode is set because the input is a single still bitmap; only the first
            // result's original value is kept.
            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(WeaverApplication.application, bitmap,
                    new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
            if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                HmsScan obj = hmsScans[0];
                result = obj.getOriginalValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 缩小图片 */
    private static Bitmap getSmallerBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // 160000 is the target pixel count: a 1600x1200 image gives 1,920,000 / 160000 = 12,
            // so each side is scaled by 1/sqrt(12) ≈ 0.289, giving about 462x346, close to 160,000
            // pixels.
            int totalLength = bitmap.getWidth() * bitmap.getHeight();
            int shouldBeSmallerTimes = totalLength / 160000;
            // Integer division gives 0 or 1 for images under 320,000 pixels, and those are
            // returned as they are, without a copy.
            if (shouldBeSmallerTimes > 1) {
                Matrix matrix = new Matrix();
                matrix.postScale((float) (1 / Math.sqrt(shouldBeSmallerTimes)), (float) (1 / Math.sqrt(shouldBeSmallerTimes)));
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                return bitmap;
            }
        } else {
            return null;
        }
    }

    /**
     * Get the bytes(YUV420SP)'s YUV of a Bitmap, support both odd and even width/height.<br/>
     */
    public static byte[] getBitmapYUVBytes(Bitmap bitmap) {
        if (bitmap != null) {
            final int intputWidth = bitmap.getWidth();
            final int inputHeight = bitmap.getHeight();
            int[] argb = new int[intputWidth * inputHeight];
            bitmap.getPixels(argb, 0, intputWidth, 0, 0, intputWidth, inputHeight);

            // Chroma is sampled once per 2x2 block, so odd sides are rounded up to reserve room
            // for the last partial block.
            final int uvWidth = (intputWidth % 2 == 0) ? intputWidth : (intputWidth + 1);
            final int uvHeight = (inputHeight % 2 == 0) ? inputHeight : (inputHeight + 1);
            // A 3x3 bitmap needs 9 luma bytes plus 4*4/2 = 8 chroma bytes, 17 in all;
            // encodeYUV420SP writes V/U pairs at rows 0 and 2, columns 0 and 2, filling exactly
            // those 8 bytes.
            byte[] yuv = new byte[intputWidth * inputHeight + uvWidth * uvHeight / 2];
            encodeYUV420SP(yuv, argb, intputWidth, inputHeight);
            bitmap.recycle();
            return yuv;
        } else {
            return null;
        }
    }


    private static String decodeYUVByZxing(byte[] yuv, int width, int height) {
        String result = "";
        if (yuv != null && width > 0 && height > 0) {
            try {
                Result obj;
                BinaryBitmap bitmap = null;
                PlanarYUVLuminanceSource source = null;
                // ZXing reads only the leading width*height luma bytes; the crop is the full
                // frame, and the final true makes it read each row mirrored.
                source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, true);
                bitmap = new BinaryBitmap(new HybridBinarizer(source));
                // decode throws when no QR code is found or the data fails its checks; the catch
                // turns that into an empty result.
                obj = (new QRCodeReader()).decode(bitmap);
                if (obj != null) {
                    result = obj.getText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String decodeYUVByZbar(byte[] yuv, int width, int height) {
        // The one-element array lets the anonymous listener write the result back. The latch lets
        // this thread wait up to 2 seconds for the listener, after which the last written value,
        // or the empty string, is returned.
        final String[] zbarResult = {""};
        final CountDownLatch latch = new CountDownLatch(1);
        if (yuv != null && width > 0 && height > 0) {
            try {
                ZBarDecoder zbar = new ZBarDecoder(new GraphicDecoder.DecodeListener() {
                    @Override
                    public void decodeComplete(String result, int type, int quality, int requestId) {
                        zbarResult[0] = result;
                        latch.countDown();
                    }
                });
                zbar.decode(yuv, width, height, null);
                LogUtils.showErrorLog("HtscCodeScanningUtil", "decode by zbar, result = " + zbarResult[0]);

                latch.await(2, TimeUnit.SECONDS);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return zbarResult[0];
    }

    /**
     * Get the bytes(YUV420SP)'s YUV from parsed argb.
     * <p>
     * Supports both odd and even width/height.<br/>
     * Y = ((66*R + 129*G + 25*B + 128) >> 8) + 16<br/>
     * U = ((-38*R - 74*G + 112*B + 128) >> 8) + 128<br/>
     * V = ((112*R - 94*G - 18*B + 128) >> 8) + 128<br/>
     * <p/>
     */
    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // Luma fills bytes 0 to frameSize-1, and interleaved chroma starts right after it at
        // frameSize.
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // obtain the "R, G, B" value，like "argb[i] & 0xff0000 >> 16"
                // etc
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // R, G, B value：
                // Y = ((66*R + 129*G + 25*B + 128) >> 8) + 16
                // U = ((-38*R - 74*G + 112*B + 128) >> 8) + 128
                // V = ((112*R - 94*G - 18*B + 128) >> 8) + 128
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // YUV420SP(Y>UV packaging)
                Y = ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                U = ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                V = ((V < 0) ? 0 : ((V > 255) ? 255 : V));

                yuv420sp[yIndex++] = (byte) (Y);
                // Chroma comes from the top-left pixel of each 2x2 block only, and V is written
                // before U, which is the NV21 byte order.
                if ((j % 2 == 0) && (i % 2 == 0)) {
                    yuv420sp[uvIndex++] = (byte) (V);
                    yuv420sp[uvIndex++] = (byte) (U);
                }
                index++;
            }
        }
    }
}
