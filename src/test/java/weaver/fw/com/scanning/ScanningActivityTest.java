package weaver.fw.com.scanning;

import android.content.Intent;
import android.widget.TextView;

import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A code scanned from the contacts tab goes to the server, which says what to do: a PC login code, the server's path, opens its confirmation page once, plain text shows on the result page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ScanningActivityTest {

	@Test
	public void pcLoginCodeOpensTheConfirmationAndTextShowsOnTheResultPage() throws Exception {
		CompanyServer server = AppTestSupport.startServer(AppTestSupport.withContactsShortcut("扫一扫", "-13"));
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			ScanningActivity scanner = AppTestSupport.scan(main, "/emp/passport/scanlogin/doscan?key=pc-42").get();
			Intent confirm = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
			assertEquals(server.getBaseAddress() + "/emp/passport/scanlogin/doscan?key=pc-42", confirm.getStringExtra("url"));
			assertTrue(scanner.isFinishing());
			assertEquals("opened once", null, AppTestSupport.nextStartedOf(WebViewActivity.class, 2));

			AppTestSupport.scan(main, "仓库 A-12 货架");
			ScanResultActivity result = AppTestSupport.openStarted(ScanResultActivity.class, 10).get();
			assertEquals("仓库 A-12 货架", ((TextView) result.findViewById(R.id.link_addr)).getText().toString());
		} finally {
			server.stop();
		}
	}
}
