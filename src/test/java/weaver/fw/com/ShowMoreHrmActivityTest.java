package weaver.fw.com;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.weaverlibrary.R;
import weaver.fw.com.util.HrmUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 5.8: the other companies the user joined are listed, and one opens its organisation. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ShowMoreHrmActivityTest {

	@Test
	public void listsOtherCompaniesAndOpensOne() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		// the contacts sync keeps the joined companies
		HrmUtil.getInstance().loadHrm(RuntimeEnvironment.getApplication(), server);
		Intent intent = new Intent();
		intent.putExtra("server", server);
		intent.putExtra("menu", new Menu());
		ShowMoreHrmActivity activity = Robolectric.buildActivity(ShowMoreHrmActivity.class, intent).setup().get();
		android.view.View root = activity.getWindow().getDecorView();
		assertNotNull(AppTestSupport.findText(root, "示例合作伙伴"));
		assertNull(AppTestSupport.findText(root, "示例科技有限公司"));

		ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.fragment_layout)).getChildAt(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = AppTestSupport.nextStartedOf(ContactsAllPersonActivity.class, 5);
		assertEquals("corp2", next.getStringExtra("corpid"));
		assertEquals("示例合作伙伴", next.getStringExtra("companyName"));
	}
}
