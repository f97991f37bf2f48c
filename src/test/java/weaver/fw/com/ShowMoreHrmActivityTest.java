package weaver.fw.com;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A user in two companies opens the other company's contacts from the contacts tab. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ShowMoreHrmActivityTest {

	@Test
	public void contactsTabOpensTheOtherCompany() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
		assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.other_company) != null
				&& main.findViewById(R.id.other_company).getVisibility() == android.view.View.VISIBLE, 15));
		assertEquals("其他企业（1）", ((android.widget.TextView) main.findViewById(R.id.other_company)).getText().toString());
		main.findViewById(R.id.other_company).performClick();

		Intent more = AppTestSupport.nextStartedOf(ShowMoreHrmActivity.class, 5);
		ShowMoreHrmActivity activity = Robolectric.buildActivity(ShowMoreHrmActivity.class, more).setup().get();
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
