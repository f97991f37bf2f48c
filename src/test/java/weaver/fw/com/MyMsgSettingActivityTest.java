package weaver.fw.com;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Edit my profile on the server; show my card as a QR code. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class MyMsgSettingActivityTest {

	/** From the launcher and the login screen, the main screen's personal tab, the user's row. */
	private MyMsgSettingActivity open() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.logInFromLauncher("wangwu", "Ww123456").get();
		AppTestSupport.openMeTab(main);
		main.findViewById(R.id.my_user_layout).performClick();
		Intent intent = AppTestSupport.nextStartedOf(MyMsgSettingActivity.class, 5);
		return Robolectric.buildActivity(MyMsgSettingActivity.class, intent).setup().get();
	}

	@Test
	public void newNickNameIsSavedOnTheServer() throws Exception {
		MyMsgSettingActivity activity = open();
		activity.findViewById(R.id.nickName_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_text)).setText("小王");
		dialog.findViewById(R.id.sure).performClick();

		assertTrue(AppTestSupport.waitFor(() -> "操作成功".equals(AppTestSupport.lastToast()), 10));
		assertEquals("小王", WeaverApplication.config.contacts.nickName);
		assertEquals("小王", CompanyServer.shared().user("7033").get("base_nick_name").getAsString());
	}

	/** 女 chosen shows as 女 when the screen opens again, and a later edit there keeps it on the server. */
	@Test
	public void femaleChosenStaysFemale() throws Exception {
		MyMsgSettingActivity activity = open();
		activity.findViewById(R.id.sex_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.widget.ListView) dialog.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
		dialog.findViewById(R.id.sure).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "操作成功".equals(AppTestSupport.lastToast()), 10));

		MyMsgSettingActivity again = Robolectric.buildActivity(MyMsgSettingActivity.class, activity.getIntent()).setup().get();
		assertEquals("女", ((TextView) again.findViewById(R.id.sex_name)).getText().toString());
		org.robolectric.shadows.ShadowToast.reset();
		again.findViewById(R.id.nickName_layout).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_text)).setText("小王");
		dialog.findViewById(R.id.sure).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "操作成功".equals(AppTestSupport.lastToast()), 10));
		assertEquals("2", CompanyServer.shared().user("7033").get("gender").getAsString());
	}

	@Test
	public void qrCodeCarriesMyCard() throws Exception {
		MyMsgSettingActivity activity = open();
		activity.findViewById(R.id.rel_qr_code).performClick();
		Intent next = AppTestSupport.nextStarted(5);
		assertEquals(MyQrCodeActivity.class.getName(), next.getComponent().getClassName());
		MyQrCodeActivity qr = Robolectric.buildActivity(MyQrCodeActivity.class, next).setup().get();
		ImageView image = qr.findViewById(R.id.qr_image);
		assertTrue(AppTestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 10));

		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertTrue(text, text.startsWith("em-userid:7033\n"));
		assertTrue(text, text.contains("N:王五"));
		assertTrue(text, text.contains("TEL;CELL;VOICE:13800000003"));
		assertEquals("王五", ((TextView) qr.findViewById(R.id.name)).getText().toString());
	}
}
