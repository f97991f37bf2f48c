package weaver.fw.com;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import weaver.fw.com.util.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4.4: a member (not the creator) quits the group from the chat settings after confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationSetActivityTest {

    @Test
    public void memberQuitsTheGroupAfterConfirming() throws Exception {
        // signed in as zhangsan; lisi made the group
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.switchTo("lisi", "Ls123456");
        String groupId = ImTestSupport.createGroup(null, "Team", bob, me, ImTestSupport.imUser("wangwu", "Ww123456")[0]);
        ImTestSupport.switchTo("zhangsan", "Zs123456");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationSetActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                .putExtra("targetId", groupId).putExtra("title", "Team");
        ConversationSetActivity activity = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup().get();
        View quit = activity.findViewById(R.id.bt_quit_chat);
        assertTrue(ImTestSupport.waitFor(() -> quit.getVisibility() == View.VISIBLE, 10));
        quit.performClick();
        ImTestSupport.clickInLatestDialog(LanguageUtil.getText(activity, "sure"));

        assertTrue(ImTestSupport.waitFor(activity::isFinishing, 10));
        assertFalse(ImTestSupport.discussion(groupId).getMemberIdList().contains(me));
        assertEquals(2, ImTestSupport.discussion(groupId).getMemberIdList().size());
    }

    /** Job 4.11: the creator's "make a WeChat group" shows the company server's refusal (it has no WeChat link). */
    @Test
    public void wechatGroupShowsTheServersRefusal() throws Exception {
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        WeaverApplication.config.create_wx_group = true;
        String groupId = ImTestSupport.createGroup(null, "Team", me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                ImTestSupport.imUser("wangwu", "Ww123456")[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationSetActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                .putExtra("targetId", groupId).putExtra("title", "Team");
        ConversationSetActivity activity = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup().get();
        View wechat = activity.findViewById(R.id.rl_group2weichat);
        assertTrue(ImTestSupport.waitFor(() -> wechat.getVisibility() == View.VISIBLE, 10));
        wechat.performClick();
        assertTrue(ImTestSupport.waitFor(() -> "未接入微信服务，无法创建微信群".equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10));
    }

    /** Job 4.10: the group's QR code comes from the share address the company server gives for the group. */
    @Test
    public void groupQrCodeShowsTheServersShareAddress() throws Exception {
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String groupId = ImTestSupport.createGroup(null, "Team", me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                ImTestSupport.imUser("wangwu", "Ww123456")[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationSetActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                .putExtra("targetId", groupId).putExtra("title", "Team");
        ConversationSetActivity activity = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup().get();
        activity.findViewById(R.id.rl_group_qrcode).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupQrCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getStringExtra("groupId"));

        GroupQrCodeActivity qr = Robolectric.buildActivity(GroupQrCodeActivity.class, next).setup().get();
        android.widget.ImageView image = qr.findViewById(R.id.group_qr_image);
        assertTrue(ImTestSupport.waitFor(() -> image.getDrawable() != null, 10));
    }

    /** Job 3.26: the group chat's top-right opens its settings: the name, the member count and the members' avatars with add and remove for the creator. */
    @Test
    public void chatTopRightOpensTheGroupSettingsWithItsMembers() throws Exception {
        // signed in as the login does it (the contacts store, where member names are kept, opens)
        AppTestSupport.startServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        assertTrue(ImTestSupport.waitFor(() -> com.zalmevel.platform.sqlite.EM_DBHelper.getEMDBHelper().getSQLDatabase() != null, 10));
        String groupId = ImTestSupport.createGroup(null, "Sales", me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                ImTestSupport.imUser("wangwu", "Ww123456")[0]);
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.talrilia.imkit.RongIM.getInstance().startDiscussionChat(card, groupId, "Sales");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                org.robolectric.Shadows.shadowOf(card).getNextStartedActivity()).setup().get();

        chat.findViewById(R.id_2.iv_right).performClick();
        Intent settings = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ConversationSetActivity.class.getName(), settings.getComponent().getClassName());
        ConversationSetActivity activity = Robolectric.buildActivity(ConversationSetActivity.class, settings).setup().get();
        android.widget.GridView members = activity.findViewById(R.id.gr_member);
        assertTrue(ImTestSupport.waitFor(() -> members.getAdapter() != null, 10));
        assertEquals("Sales", ((android.widget.TextView) activity.findViewById(R.id.tv_group_title)).getText().toString());
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.tv_discussion_total)).getText().toString().startsWith("3 "));
        // three avatars, then add and remove (the creator's)
        assertEquals(5, members.getAdapter().getCount());
        android.view.View first = members.getAdapter().getView(0, null, members);
        assertEquals("张三", ((android.widget.TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_group_manager).getVisibility());
    }
}
