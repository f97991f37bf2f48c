package weaver.fw.com;

import android.content.Intent;

import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12.4: text shared to the app while logged in is saved to the cloud disk of the server's app_share_list. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class SaveCloudActivityTest {

	@Test
	public void sharedTextIsSavedToTheCloudDisk() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "会议纪要").setType("text/plain");
		Robolectric.buildActivity(SaveCloudActivity.class, share).setup();

		Intent page = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
		assertNotNull("the cloud disk's page opens", page);
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/cloud/index.html"));
		assertTrue(CompanyServer.shared().shares().stream().anyMatch(s -> s.has("content") && "会议纪要".equals(s.get("content").getAsString())));
	}
}
