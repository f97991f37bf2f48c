package com.zalmevel.teams.im.ettalk;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.fragment.ChatGroupFragment;
import com.zalmevel.teams.server.TeamsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 16.2: the dev menu's group list lists my groups and opens a group's conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupActivityTest {
    private TeamsServer server;

    @Before
    public void setUp() throws Exception {
        server = TeamsTestSupport.startServer();
        TeamsTestSupport.loginIm(server, "zhangsan");
    }

    private static <T extends android.app.Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
        controller.get().setTheme(com.zalmevel.teams.im.ettalk.R.style.EtTalkTheme);
        return controller.setup().get();
    }

    @Test
    public void listsMyGroupsSearchesAndOpensConversation() throws Exception {
        NavigationActivity navigation = start(NavigationActivity.class, new Intent());
        RecyclerView menu = navigation.findViewById(com.zalmevel.teams.im.ettalk.R.id.navigation_list);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(navigation).getNextStartedActivity();
        assertEquals(ChatGroupActivity.class.getName(), next.getComponent().getClassName());

        ChatGroupActivity activity = start(ChatGroupActivity.class, next);
        final RecyclerView list = activity.findViewById(R.id.et_recycler_view);
        TeamsTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("项目组", ((TextView) first.findViewById(R.id.et_tv_title)).getText().toString());
        assertEquals("[2]", ((TextView) first.findViewById(R.id.et_tv_user_num)).getText().toString());

        ChatGroupFragment fragment = (ChatGroupFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.zalmevel.teams.im.ettalk.R.id.fragment_layout);
        fragment.searchText("测试");
        TeamsTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalriLia.ACTION_CONVERSATION, conversation.getAction());
        ChatTarget target = conversation.getParcelableExtra(TalriLia.EXTRA_CHAT_TARGET);
        assertNotNull(target);
        assertEquals(ConversationType.GROUP, target.getConversationType());
        assertEquals("g2", target.getGroupId());
        assertEquals("g2", conversation.getData().getQueryParameter("group"));
    }
}
