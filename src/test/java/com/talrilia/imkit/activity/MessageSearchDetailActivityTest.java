package com.talrilia.imkit.activity;

import android.content.Intent;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import com.talrilia.message.TextMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3.29: "more" groups of the global search asks the message server for the groups named like the keyword; a hit opens its chat.
 * "More" chat records lists the chats whose messages on the device hold the keyword; a hit opens its records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageSearchDetailActivityTest {

    private static String group(String name) throws Exception {
        final String[] id = new String[1];
        RongIMClient.getInstance().createDiscussion("0", name, null, Arrays.asList(RongIMClient.getInstance().getCurrentUserId(), ImTestSupport.imUser("lisi", "Ls123456")[0]), "0", "0", null,
                new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String groupId) {
                        id[0] = groupId;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        assertTrue(ImTestSupport.waitFor(() -> id[0] != null, 10));
        return id[0];
    }

    @Test
    public void groupSearchListsTheServersGroupsAndOpensTheHit() throws Exception {
        ImTestSupport.startMessageServer();
        ImTestSupport.connectIm("zhangsan", "Zs123456");
        // a name of this run's own: the server keeps the groups of earlier tests
        String name = "Sales East " + System.nanoTime();
        String east = group(name);
        group("Ops");

        // as the search screen's "more" of the groups opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageSearchDetailActivity.class)
                .putExtra("search_key", name).putExtra("search_title", "group").putExtra("data_type", 1);
        MessageSearchDetailActivity search = Robolectric.buildActivity(MessageSearchDetailActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.listview);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10));
        int row = list.getHeaderViewsCount();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        list.getAdapter().getView(row, null, list).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(east, chat.getData().getQueryParameter("targetId"));
        assertEquals(name, chat.getData().getQueryParameter("title"));
    }

    @Test
    public void recordSearchListsTheChatsHoldingTheKeywordAndOpensTheirRecords() throws Exception {
        ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        String carol = ImTestSupport.imUser("wangwu", "Ww123456")[0];
        String east = ImTestSupport.createGroup(null, "Sales East", me, bob);
        String ops = ImTestSupport.createGroup(null, "Ops", me, carol);
        RongIMClient im = RongIMClient.getInstance();
        im.insertMessage(Conversation.ConversationType.DISCUSSION, east, bob, TextMessage.obtain("budget is ready"));
        im.insertMessage(Conversation.ConversationType.DISCUSSION, east, me, TextMessage.obtain("thanks, budget seen"));
        im.insertMessage(Conversation.ConversationType.DISCUSSION, east, bob, TextMessage.obtain("lunch?"));
        im.insertMessage(Conversation.ConversationType.DISCUSSION, ops, carol, TextMessage.obtain("lunch at noon"));

        // as the search screen's "more" of the chat records opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageSearchDetailActivity.class)
                .putExtra("search_key", "budget").putExtra("search_title", "records").putExtra("data_type", 2);
        MessageSearchDetailActivity search = Robolectric.buildActivity(MessageSearchDetailActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.listview);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent records = shadowOf(search).getNextStartedActivity();
        assertEquals(MessageSearchResultActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(east, records.getStringExtra("targetId"));
        assertEquals("Sales East", records.getStringExtra("title"));
        assertEquals("2", records.getStringExtra("count"));
        assertEquals("budget", records.getStringExtra("keyword"));
    }
}
