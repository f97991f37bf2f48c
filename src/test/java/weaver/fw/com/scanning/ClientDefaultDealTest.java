package weaver.fw.com.scanning;

import android.content.Intent;

import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The scan's error path: when the server can't say what a scanned code is, the client decides; a link still opens in the web view. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ClientDefaultDealTest {

	@Test
	public void aLinkOpensInTheWebViewWhenTheServerCannotBeReached() throws Exception {
		CompanyServer server = AppTestSupport.startServer(AppTestSupport.withContactsShortcut("扫一扫", "-13"));
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		server.stop();
		AppTestSupport.scan(main, "http://127.0.0.1:1/notice/index.html");

		ActivityController<ScanResultActivity> result = AppTestSupport.openStarted(ScanResultActivity.class, 10);
		Intent page = AppTestSupport.nextStartedOf(WebViewActivity.class, 5);
		assertNotNull(page);
		assertEquals("http://127.0.0.1:1/notice/index.html", page.getStringExtra("url"));
		assertTrue(result.get().isFinishing());
	}
}
