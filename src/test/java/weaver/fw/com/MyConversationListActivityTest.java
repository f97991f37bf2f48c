package weaver.fw.com;

import android.content.Intent;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5.7 from the launcher: the contacts tab's 我的群组 lists the group 李四 (on his own client) made and writes in, by
 * its name; tapped, its chat opens.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class MyConversationListActivityTest {

	@Test
	public void myGroupIsListedByNameAndOpens() throws Exception {
		MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
		String me = RongIMClient.getInstance().getCurrentUserId();
		MessageServer server = MessageServer.start();
		XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
		try {
			String groupId = ImTestSupport.groupQuery(lisi, "createGroup", "groupName", "合作项目组",
					"members", java.util.Arrays.asList(ImTestSupport.imUser("lisi", "Ls123456")[0], me)).getString("groupId");
			ImTestSupport.sendText(lisi, groupId, true, "明天碰一下");
			assertTrue("the group's chat is on the message tab", ImTestSupport.waitFor(() ->
					AppTestSupport.findText(main.findViewById(R.id.conversationlist), "明天碰一下") != null, 10));

			android.widget.LinearLayout bar = main.findViewById(R.id.main_tab_bar);
			bar.getChildAt(1).performClick();
			assertTrue(ImTestSupport.waitFor(() -> main.findViewById(R.id.my_group) != null, 15));
			main.findViewById(R.id.my_group).performClick();
			MyConversationListActivity groups = AppTestSupport.openStarted(MyConversationListActivity.class, 5).get();
			ListView list = groups.findViewById(R.id.simple_list);
			int position = -1;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if ("合作项目组".equals(list.getAdapter().getItem(i))) {
					position = i;
				}
			}
			assertTrue("the group is listed by its name: " + list.getAdapter().getItem(0), position >= 0);
			list.performItemClick(null, position, position);
			Intent chat = AppTestSupport.nextStartedOf(ConversationActivity.class, 5);
			assertEquals(groupId, chat.getData().getQueryParameter("targetId"));
			assertEquals("合作项目组", chat.getData().getQueryParameter("title"));
		} finally {
			lisi.disconnect();
		}
	}
}
