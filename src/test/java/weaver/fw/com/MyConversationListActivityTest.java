package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5.7: my groups lists the discussions I am in; in selection mode a tap picks one. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class MyConversationListActivityTest {

	@Test
	public void myDiscussionIsListedAndPicked() throws Exception {
		AppTestSupport.startServer();
		com.talrilia.imkit.ImTestSupport.switchTo("partner", "Pt123456");
		String[] created = new String[1];
		RongIMClient.getInstance().createDiscussion("合作项目组", "", Arrays.asList(com.talrilia.imkit.ImTestSupport.imUser("zhangsan", "Zs123456")[0]), new RongIMClient.CreateDiscussionCallback() {
			@Override
			public void onSuccess(String id) {
				created[0] = id;
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
		assertTrue(AppTestSupport.waitFor(() -> created[0] != null, 5));

		Intent intent = new Intent().putExtra("isSelectedMode", true);
		MyConversationListActivity activity = Robolectric.buildActivity(MyConversationListActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.simple_list);
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("合作项目组".equals(list.getAdapter().getItem(i))) {
				position = i;
			}
		}
		assertTrue("the discussion is listed", position >= 0);
		list.performItemClick(null, position, position);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(created[0], shadowOf(activity).getResultIntent().getStringExtra("targetId"));
	}
}
