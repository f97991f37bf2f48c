// Stand-in for XCodeScanner's ZBar decoder (cn.simonlee.xcodescanner.core.ZBarDecoder). ZBar is a
// native library; this decodes the frame's luminance with the open-source zxing decoder the app
// already uses, and reports the text (null when there is no code). The code types are ZBar's symbol
// numbers; each is mapped to the zxing format that reads it.
package cn.simonlee.xcodescanner.core;

import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZBarDecoder extends GraphicDecoder {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private int requestId;

    public ZBarDecoder(DecodeListener listener) {
        this(listener, null);
    }

    public ZBarDecoder(DecodeListener listener, int[] codeTypes) {
        super(listener);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (codeTypes != null) {
            List<BarcodeFormat> formats = new ArrayList<>();
            for (int type : codeTypes) {
                BarcodeFormat f = format(type);
                if (f != null && !formats.contains(f)) {
                    formats.add(f);
                }
            }
            if (!formats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            }
        }
    }

    /** ZBar's symbol type numbers. */
    private static BarcodeFormat format(int zbarType) {
        switch (zbarType) {
            case 8: return BarcodeFormat.EAN_8;
            case 9: return BarcodeFormat.UPC_E;
            case 10: return BarcodeFormat.UPC_E;
            case 12: return BarcodeFormat.UPC_A;
            case 13: return BarcodeFormat.EAN_13;
            case 14: return BarcodeFormat.EAN_13;
            case 25: return BarcodeFormat.ITF;
            case 34: return BarcodeFormat.RSS_14;
            case 35: return BarcodeFormat.RSS_EXPANDED;
            case 38: return BarcodeFormat.CODABAR;
            case 39: return BarcodeFormat.CODE_39;
            case 57: return BarcodeFormat.PDF_417;
            case 64: return BarcodeFormat.QR_CODE;
            case 93: return BarcodeFormat.CODE_93;
            case 128: return BarcodeFormat.CODE_128;
            default: return null;
        }
    }

    @Override
    public void decode(byte[] frameData, int width, int height, RectF clipRect) {
        if (isDetached() || frameData == null || width <= 0 || height <= 0) {
            return;
        }
        int left = 0;
        int top = 0;
        int w = width;
        int h = height;
        if (clipRect != null) {
            left = Math.max(0, (int) (clipRect.left * width));
            top = Math.max(0, (int) (clipRect.top * height));
            w = Math.min(width - left, (int) (clipRect.width() * width));
            h = Math.min(height - top, (int) (clipRect.height() * height));
        }
        String text = null;
        int type = 0;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frameData, width, height, left, top, w, h, false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            text = result.getText();
            type = result.getBarcodeFormat().ordinal();
        } catch (Exception ignored) {
            // no code in this frame
        }
        deliver(text, type, text == null ? 0 : 1, requestId++);
    }
}
