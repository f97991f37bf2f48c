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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 16.3: group info shows the group and its members; do-not-disturb and leaving reach the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {
    private TeamsServer server;

    @Before
    public void setUp() throws Exception {
        server = TeamsTestSupport.startServer();
        TeamsTestSupport.loginIm(server, "lisi");
    }

    private GroupInfoActivity start() {
        Intent intent = new Intent().setData(TalriLia.getGroupInfoUri(ChatTarget.getGroupMsgTarget(0, "g1")));
        ActivityController<GroupInfoActivity> controller = Robolectric.buildActivity(GroupInfoActivity.class, intent);
        controller.get().setTheme(com.zalmevel.teams.im.ettalk.R.style.EtTalkTheme);
        return controller.setup().get();
    }

    @Test
    public void showsGroupAndMembersThenDisturbAndExitReachServer() throws Exception {
        GroupInfoActivity activity = start();
        final TextView name = activity.findViewById(R.id.et_tv_group_name);
        final RecyclerView members = activity.findViewById(R.id.et_member_list_view);
        // two members plus the add tile, shown to members only
        TeamsTestSupport.waitFor(() -> "项目组".equals(name.getText().toString()) && members.getAdapter().getItemCount() == 3);
        assertEquals("群成员(2)", ((TextView) activity.findViewById(R.id.et_group_member)).getText().toString());

        final Switch disturb = activity.findViewById(R.id.et_switch_disturb);
        assertTrue(disturb.isEnabled());
        disturb.setChecked(!disturb.isChecked());
        final boolean wanted = disturb.isChecked();
        final ConversationItem[] item = new ConversationItem[1];
        TeamsTestSupport.waitFor(() -> {
            TalriLiaClient.getInstance().loadSessionByChatTarget(ChatTarget.getGroupMsgTarget(0, "g1"),
                    new ResultCallback<ConversationItem>() {
                        @Override
                        public void onSuccess(ConversationItem result) {
                            item[0] = result;
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                        }
                    });
            Thread.sleep(50);
            return item[0] != null && item[0].disturb != wanted;
        });

        activity.findViewById(R.id.et_btn_delete_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        TeamsTestSupport.waitFor(() -> !server.getGroup("g1").roles.containsKey("1:102"));
        assertFalse(disturb.isEnabled());
    }
}
