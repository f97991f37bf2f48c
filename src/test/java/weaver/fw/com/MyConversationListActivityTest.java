package weaver.fw.com;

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
 * From the launcher: the contacts tab's 我的群组 lists the group 李四 (on his own client) made with me, before anyone
 * writes in it, by its name; tapped, its chat opens. After 李四 renames it, 我的群组, the message tab's row and the chat's
 * title show the new name, with both members counted.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class MyConversationListActivityTest {

	@Test
	@SuppressWarnings("unchecked")
	public void myGroupIsListedByNameAndOpens() throws Exception {
		MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
		String me = RongIMClient.getInstance().getCurrentUserId();
		MessageServer server = MessageServer.start();
		XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
		try {
			String groupId = ImTestSupport.groupQuery(lisi, "createGroup", "groupName", "合作项目组",
					"members", java.util.Arrays.asList(ImTestSupport.imUser("lisi", "Ls123456")[0], me)).getString("groupId");
			ListView list = myGroups(main, "合作项目组");
			int position = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition("合作项目组");
			list.performItemClick(null, position, position);
			ConversationActivity chat = AppTestSupport.openStarted(ConversationActivity.class, 5).get();
			assertEquals(groupId, chat.getIntent().getData().getQueryParameter("targetId"));
			assertTitle(chat, "合作项目组");

			ImTestSupport.sendText(lisi, groupId, true, "明天碰一下");
			ImTestSupport.groupQuery(lisi, "updateGroupName", "groupId", groupId, "groupName", "华南渠道二组");
			assertTitle(ImTestSupport.openChatFromMessageTab(main, "华南渠道二组"), "华南渠道二组");
			myGroups(main, "华南渠道二组");
		} finally {
			lisi.disconnect();
		}
	}

	/** Contacts tab → 我的群组, once it lists the group's name; the list. */
	@SuppressWarnings("unchecked")
	private static ListView myGroups(MainActivity main, String name) throws Exception {
		((android.widget.LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
		assertTrue(ImTestSupport.waitFor(() -> main.findViewById(R.id.my_group) != null, 15));
		main.findViewById(R.id.my_group).performClick();
		ListView list = AppTestSupport.openStarted(MyConversationListActivity.class, 5).get().findViewById(R.id.simple_list);
		assertTrue("我的群组 lists " + name, ImTestSupport.waitFor(() ->
				((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition(name) >= 0, 10));
		return list;
	}

	private static void assertTitle(ConversationActivity chat, String name) throws Exception {
		android.widget.TextView title = chat.findViewById(R.id.tv_group_title);
		android.widget.TextView count = chat.findViewById(R.id.tv_mem_size);
		assertTrue("the chat's title: " + title.getText() + count.getText(), ImTestSupport.waitFor(() ->
				name.equals(title.getText().toString()) && "(2)".equals(count.getText().toString()), 10));
	}
}
