package weaver.fw.com.scanning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 识别图片中的二维码/条码（zxing），在调用线程中同步执行
 */
public class QRCodeDecoder {

	private static Map<DecodeHintType, Object> hints() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.DATA_MATRIX);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		return hints;
	}

	/** 图片文件中的码的内容；没有码或读不出时返回 null */
	public static String syncDecodeQRCode(String picturePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = longest > 1600 ? longest / 800 : 1;
		options.inJustDecodeBounds = false;
		return syncDecodeQRCode(BitmapFactory.decodeFile(picturePath, options));
	}

	public static String syncDecodeQRCode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints());
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			try {
				Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
				return result.getText();
			} catch (Exception e2) {
				return null;
			}
		}
	}
}
