package weaver.fw.com;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.utils.HrmManager;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Discussion;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab's "+" → start group chat → the picker, two people picked → the group
 * screen, create: the message server makes the group, its members get what is said and their answers come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class CreateDiscussionActivityTest {

    private static PersonNode person(String imId, String name) {
        PersonNode n = new PersonNode();
        n.id = imId.split("\\|")[0];
        n.name = name;
        n.userName = name;
        return n;
    }

    @Test
    public void groupFromThePickerReachesItsMembersAndTheirAnswersComeBack() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = io.rong.imlib.RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        List<org.jivesoftware.smack.packet.Message> bobInbox = new CopyOnWriteArrayList<>();
        List<org.jivesoftware.smack.packet.Message> carolInbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection bob = ImTestSupport.peer(server, "lisi", "Ls123456", bobInbox);
        XMPPTCPConnection carol = ImTestSupport.peer(server, "wangwu", "Ww123456", carolInbox);
        try {
            Fragment tab = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof weaver.fw.com.fragment.MessageFragment) {
                    tab = f;
                }
            }
            // "+" → start group chat: the picker opens
            tab.getView().findViewById(R.id.rel_right).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(SelectHrmActivity.class.getName(), picker.intent.getComponent().getClassName());
            // what the picker leaves when two people are ticked, then OK
            String bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
            String carolIm = ImTestSupport.imUser("wangwu", "Ww123456")[0];
            HrmManager.getManager().add(bobIm.split("\\|")[0], person(bobIm, "李四"));
            HrmManager.getManager().add(carolIm.split("\\|")[0], person(carolIm, "王五"));
            shadowOf(main).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent());

            Intent next = weaver.fw.com.AppTestSupport.nextStartedOf(CreateDiscussionActivity.class, 10);
            assertNotNull("the group screen opens", next);
            CreateDiscussionActivity activity = Robolectric.buildActivity(CreateDiscussionActivity.class, next).setup().get();
            android.widget.TextView create = activity.findViewById(R.id.create_discussion);
            // the screen is ready once the picked members are loaded
            assertTrue(ImTestSupport.waitFor(() -> create.getText().length() > 0, 10));
            ((EditText) activity.findViewById(R.id.tv_dis_title)).setText("Sales");
            create.performClick();

            Intent[] opened = new Intent[1];
            assertTrue(ImTestSupport.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null, 10));
            assertEquals(ConversationActivity.class.getName(), opened[0].getComponent().getClassName());
            String groupId = opened[0].getData().getQueryParameter("targetId");
            // the message server made the group with the three of us
            assertEquals(3, server.group(groupId).getJSONArray("members").length());
            assertEquals("0", server.group(groupId).getString("secretGroupType"));
            Discussion d = ImTestSupport.discussion(groupId);
            assertEquals("Sales", d.getName());
            assertEquals(3, d.getMemberIdList().size());
            assertTrue(d.getMemberIdList().contains(carolIm) && d.getMemberIdList().contains(me));
            assertTrue(activity.isFinishing());
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, opened[0]).setup().get();
            android.widget.TextView count = chat.findViewById(R.id.tv_mem_size);
            assertTrue("the title counts the three of us", ImTestSupport.waitFor(() -> "(3)".equals(count.getText().toString()), 10));

            // what I say reaches both; Bob's answer comes back into the group's chat
            final boolean[] sent = new boolean[1];
            com.talrilia.imkit.RongIM.getInstance().sendMessage(io.rong.imlib.model.Conversation.ConversationType.DISCUSSION, groupId,
                    com.talrilia.message.TextMessage.obtain("kick-off at 10"), null, null, new io.rong.imlib.RongIMClient.SendMessageCallback() {
                        @Override
                        public void onSuccess(Integer messageId) {
                            sent[0] = true;
                        }

                        @Override
                        public void onError(Integer messageId, io.rong.imlib.RongIMClient.ErrorCode errorCode) {
                        }
                    });
            assertTrue("both members get it", ImTestSupport.waitFor(() -> sent[0] && !bobInbox.isEmpty() && !carolInbox.isEmpty(), 10));
            ImTestSupport.sendText(bob, groupId, true, "ok");
            assertTrue("the answer comes back", ImTestSupport.waitFor(() -> {
                java.util.List<io.rong.imlib.model.Message> got = io.rong.imlib.RongIMClient.getInstance()
                        .getLatestMessages(io.rong.imlib.model.Conversation.ConversationType.DISCUSSION, groupId, 5);
                return !got.isEmpty() && "ok".equals(((com.talrilia.message.TextMessage) got.get(0).getContent()).getContent())
                        && bobIm.equalsIgnoreCase(got.get(0).getSenderUserId());
            }, 10));
        } finally {
            bob.disconnect();
            carol.disconnect();
        }
    }
}
