package weaver.fw.com;

import android.widget.AbsListView;
import android.widget.ListView;

import com.zalmevel.platform.CompanyServerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The company messages list loads older items above when scrolled to the top. Nothing in the tree
 * starts CompanyServerActivity (a demo screen without a caller), so it starts as such a caller would, with no extras.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class CompanyServerActivityTest {

	@Test
	public void scrollingToTheTopLoadsOlderItemsAbove() throws Exception {
		CompanyServerActivity activity = Robolectric.buildActivity(CompanyServerActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list_view);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());

		list.setSelection(0);
		assertTrue(AppTestSupport.waitFor(() -> list.getFirstVisiblePosition() == 0, 2));
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 20, 10));
		assertEquals("哈哈0", ((com.zalmevel.platform.bean.CompanyMesageData) list.getAdapter().getItem(list.getHeaderViewsCount())).title);
	}
}
