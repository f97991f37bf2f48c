package weaver.fw.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A page's picture that holds a QR code, shown under the company's watermark with no load tip over it, long pressed in the gallery the page opened, is identified; the code goes to the server's scan action. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PicPagerActivityTest {

	/** A PNG of the QR code of this text. */
	private static byte[] qrPicture(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	@Test
	public void qrCodeInAPagesPictureIsIdentified() throws Exception {
		WebViewActivity page = AppTestSupport.openNoticePage();
		String link = CompanyServer.shared().getBaseAddress() + "/help/index.html";
		byte[] picture = qrPicture(link);
		HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pictures.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		pictures.start();
		try {
			page.getWebViewFragment().webView.dispatch("previewImage",
					"{\"urls\":[\"http://127.0.0.1:" + pictures.getAddress().getPort() + "/qr.png\"]}", "cb1");
			PicPagerActivity gallery = AppTestSupport.openStarted(PicPagerActivity.class, 10).get();
			assertTrue(AppTestSupport.waitFor(() -> gallery.findViewById(R.id.rc_photoView) != null, 10));
			assertTrue("the picture shows under the company's watermark", AppTestSupport.drawsWatermark(gallery.findViewById(R.id.water_layout)));
			assertTrue(AppTestSupport.waitFor(() -> ((android.widget.ImageView) gallery.findViewById(R.id.rc_photoView)).getDrawable() != null, 10));
			assertFalse("no grey square over the picture", gallery.findViewById(R.id.iv_loadTip).isShown());
			gallery.findViewById(R.id.rc_photoView).performLongClick();

			String identify = LanguageUtil.getText(gallery, "identifyQR");
			assertTrue(AppTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
					&& AppTestSupport.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), identify) != null, 15));
			AppTestSupport.clickInDialog(identify);

			Intent next = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
			assertNotNull(next);
			assertEquals(link, next.getStringExtra("url"));
		} finally {
			pictures.stop(0);
		}
	}
}
