package weaver.fw.com;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Job 5.4: selecting people offers every company the user belongs to. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class SelectHrmActivityTest {

	@Test
	public void selectionOffersAllJoinedCompanies() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		Intent intent = new Intent();
		intent.putExtra("server", server);
		intent.putExtra("title", "选择人员");
		intent.putExtra("selectedType", "0");
		SelectHrmActivity activity = Robolectric.buildActivity(SelectHrmActivity.class, intent).setup().get();
		assertTrue(AppTestSupport.waitFor(() ->
				AppTestSupport.findText(activity.getWindow().getDecorView(), "示例科技有限公司") != null
						&& AppTestSupport.findText(activity.getWindow().getDecorView(), "示例合作伙伴") != null, 15));
	}
}
