package weaver.fw.com.scanning;

import android.content.Intent;

import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 7.1 and 7.3: a scanned code goes to the server, which says what to do; a PC login code opens its confirmation page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ScanningActivityTest {

	@Test
	public void pcLoginCodeOpensTheConfirmation() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
		// what the camera's decoder hands over
		activity.analyzeCallback.onAnalyzeSuccess(null, "/emp/passport/scanlogin/doscan?key=pc-42");

		Intent next = AppTestSupport.nextStarted(10);
		assertNotNull(next);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.replace("/emp", "") + "/emp/passport/scanlogin/doscan?key=pc-42", next.getStringExtra("url"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void plainTextShowsTheResultPage() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
		activity.analyzeCallback.onAnalyzeSuccess(null, "仓库 A-12 货架");

		Intent next = AppTestSupport.nextStarted(10);
		assertNotNull(next);
		assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
	}
}
