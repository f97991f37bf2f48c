package com.zalmevel.teams.im.ettalk;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.server.TeamsServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group info, from a group chat's 群资料 after the teams login, shows the group and its members; do-not-disturb and leaving reach the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {
    @Test
    public void showsGroupAndMembersThenDisturbAndExitReachServer() throws Exception {
        TeamsServer server = TeamsTestSupport.startServer();
        ConversationActivity chat = TeamsTestSupport.openGroupChat(TeamsTestSupport.logInFromLauncher("lisi"), 0);
        assertTrue(shadowOf(chat).clickMenuItem(1));
        GroupInfoActivity activity = TeamsTestSupport.start(GroupInfoActivity.class,
                weaver.fw.com.AppTestSupport.nextStartedOf(GroupInfoActivity.class, 5));
        final TextView name = activity.findViewById(R.id.et_tv_group_name);
        final RecyclerView members = activity.findViewById(R.id.et_member_list_view);
        // two members plus the add tile, shown to members only
        TeamsTestSupport.waitFor(() -> "项目组".equals(name.getText().toString()) && members.getAdapter().getItemCount() == 3);
        assertEquals("群成员(2)", ((TextView) activity.findViewById(R.id.et_group_member)).getText().toString());

        // The screen's own disturb load is queued before this one on the IM client's single queue,
        // so once this answer is back the switch shows the stored state and the tap can't race it.
        final ConversationItem[] item = new ConversationItem[1];
        final ResultCallback<ConversationItem> keep = new ResultCallback<ConversationItem>() {
            @Override
            public void onSuccess(ConversationItem result) {
                item[0] = result;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        };
        TalriLiaClient.getInstance().loadSessionByChatTarget(ChatTarget.getGroupMsgTarget(0, "g1"), keep);
        TeamsTestSupport.waitFor(() -> item[0] != null);

        final Switch disturb = activity.findViewById(R.id.et_switch_disturb);
        assertTrue(disturb.isEnabled());
        final boolean before = disturb.isChecked();
        disturb.performClick();
        assertTrue(disturb.isChecked() != before);
        final boolean wanted = disturb.isChecked();
        TeamsTestSupport.waitFor(() -> {
            TalriLiaClient.getInstance().loadSessionByChatTarget(ChatTarget.getGroupMsgTarget(0, "g1"), keep);
            Thread.sleep(50);
            return item[0] != null && item[0].disturb != wanted;
        });

        activity.findViewById(R.id.et_btn_delete_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        TeamsTestSupport.waitFor(() -> !server.getGroup("g1").roles.containsKey("1:102"));
        assertFalse(disturb.isEnabled());
    }

    /**
     * The owner's one OK in 群公告 stores the typed announcement, and each logged-in client is told
     * it once: another member's phone and PC client, and the owner's own PC client.
     */
    @Test
    public void oneOkStoresTypedAnnouncementAndTellsMembers() throws Exception {
        TeamsServer server = TeamsTestSupport.startServer();
        // 张三, a member of 测试群, on his phone and his PC client, and 李四's own PC client, logged in straight at the IM server
        String[] clients = {TeamsTestSupport.loginClient(server, "zhangsan", 2, "iPhone-X"),
                TeamsTestSupport.loginClient(server, "zhangsan", 0, "PC-zhangsan"), TeamsTestSupport.loginClient(server, "lisi", 0, "PC-lisi")};

        ConversationActivity chat = TeamsTestSupport.openGroupChat(TeamsTestSupport.logInFromLauncher("lisi"), 1);
        assertTrue(shadowOf(chat).clickMenuItem(1));
        GroupInfoActivity activity = TeamsTestSupport.start(GroupInfoActivity.class,
                weaver.fw.com.AppTestSupport.nextStartedOf(GroupInfoActivity.class, 5));
        final TextView name = activity.findViewById(R.id.et_tv_group_name);
        final RecyclerView members = activity.findViewById(R.id.et_member_list_view);
        // my role comes with the member list
        TeamsTestSupport.waitFor(() -> "测试群".equals(name.getText().toString()) && members.getAdapter().getItemCount() >= 3);
        activity.findViewById(R.id.et_group_placard).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("周五下午三点开会");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TeamsTestSupport.waitFor(() -> "周五下午三点开会".equals(server.getGroup("g2").announce));

        // each client's next command brings what the server holds for it
        for (String token : clients) {
            JSONArray notifies = TeamsTestSupport.command(server, token, "GetGroupList").getJSONArray("notifies");
            assertEquals(1, notifies.length());
            assertEquals("NotifyGroupInfoChange", notifies.getJSONObject(0).getString("cmd"));
            assertEquals("周五下午三点开会", notifies.getJSONObject(0).getJSONObject("groupinfo").getString("announce"));
        }
    }

    /** A group the server no longer has shows its error, and tapping its name and 群公告 then does not crash. */
    @Test
    public void aGroupTheServerLacksCanStillBeTapped() throws Exception {
        TeamsTestSupport.startServer();
        weaver.fw.com.SettingActivity from = TeamsTestSupport.logInFromLauncher("lisi");
        GroupInfoActivity activity = TeamsTestSupport.start(GroupInfoActivity.class, new Intent(from, GroupInfoActivity.class)
                .setData(TalriLia.getGroupInfoUri(ChatTarget.getGroupMsgTarget(0, "g9"))));
        TeamsTestSupport.waitFor(() -> "群不存在".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.et_tv_group_name).performClick();
        activity.findViewById(R.id.et_group_placard).performClick();
        assertEquals(activity.getString(R.string.et_no_data), ShadowToast.getTextOfLatestToast());
    }
}
