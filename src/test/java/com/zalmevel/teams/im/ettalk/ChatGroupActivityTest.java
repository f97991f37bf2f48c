package com.zalmevel.teams.im.ettalk;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** After the teams login, the dev menu's group list lists my groups, finds one by name and opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupActivityTest {

    @Test
    public void listsMyGroupsSearchesAndOpensConversation() throws Exception {
        TeamsTestSupport.startServer();
        ChatGroupActivity activity = TeamsTestSupport.openGroupList(TeamsTestSupport.logInFromLauncher("zhangsan"));
        final RecyclerView list = activity.findViewById(R.id.et_recycler_view);
        TeamsTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("项目组", ((TextView) first.findViewById(R.id.et_tv_title)).getText().toString());
        assertEquals("[2]", ((TextView) first.findViewById(R.id.et_tv_user_num)).getText().toString());

        // the toolbar's search, submitted
        ((SearchView) activity.toolbar.getMenu().findItem(R.id.et_menu_search).getActionView()).setQuery("测试", true);
        TeamsTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        TeamsTestSupport.tapRow(list, 0);

        Intent conversation = TeamsTestSupport.nextStartedWith(TalriLia.ACTION_CONVERSATION);
        ChatTarget target = conversation.getParcelableExtra(TalriLia.EXTRA_CHAT_TARGET);
        assertNotNull(target);
        assertEquals(ConversationType.GROUP, target.getConversationType());
        assertEquals("g2", target.getGroupId());
        assertEquals("g2", conversation.getData().getQueryParameter("group"));
    }
}
