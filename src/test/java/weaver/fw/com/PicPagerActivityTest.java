package weaver.fw.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7.4: a long press on a picture that holds a QR code offers to identify it; the code then goes to the server's scan action. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PicPagerActivityTest {

	private static File qrPicture(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = File.createTempFile("qrcode", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void qrCodeInAPictureIsIdentified() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		String page = server.replace("/emp", "") + "/notice/index.html";
		ArrayList<String> pictures = new ArrayList<>();
		pictures.add(qrPicture(page).getPath());
		Intent intent = new Intent().putExtra("isBase64", true).putStringArrayListExtra("urls", pictures)
				.putExtra("currentPositonBase64", 0);
		PicPagerActivity activity = Robolectric.buildActivity(PicPagerActivity.class, intent).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> activity.findViewById(R.id.rc_photoView) != null, 10));
		activity.findViewById(R.id.rc_photoView).performLongClick();

		String identify = LanguageUtil.getText(activity, "identifyQR");
		assertTrue(AppTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& AppTestSupport.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), identify) != null, 10));
		AppTestSupport.clickInDialog(identify);

		Intent next = AppTestSupport.nextStarted(10);
		assertNotNull(next);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(page, next.getStringExtra("url"));
	}
}
