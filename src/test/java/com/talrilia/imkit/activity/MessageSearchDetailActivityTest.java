package com.talrilia.imkit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher, 李四 on his own client writing in four groups of ours named alike (made from the message tab's "+"): the search that the
 * forward screen opens (a group's text long-pressed → 转发 → its search field) finds the groups and the records; its
 * "more" of the groups asks the message server for the groups named like the keyword, a hit opens its chat; its
 * "more" of the records lists the chats holding the keyword, a hit opens its records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageSearchDetailActivityTest {

    @Test
    public void moreOfTheSearchListsTheGroupsAndTheRecordsAndOpensAHit() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        MessageServer server = MessageServer.start();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        // a keyword of this run's own: the server keeps the groups of earlier tests
        String key = "预算" + Long.toString(System.nanoTime(), 36);
        List<String> groups = new ArrayList<>();
        try {
            for (int i = 1; i <= 4; i++) {
                ConversationActivity made = ImTestSupport.groupFromPicker(main, key + "组" + i, "李四", "王五");
                groups.add(made.getIntent().getData().getQueryParameter("targetId"));
                made.finish();
                ImTestSupport.sendText(lisi, groups.get(i - 1), true, key + " 第" + i + "版");
            }
            ConversationActivity chat = ImTestSupport.openChatFromMessageTab(main, key + " 第4版");
            ImTestSupport.longPress(chat, ImTestSupport.shownText(chat, key + " 第4版"), "forwarding");
            ResendListActivity resend = AppTestSupport.openStarted(ResendListActivity.class, 5).get();
            resend.findViewById(R.id.condition_text).performClick();
            MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class,
                    shadowOf(resend).getNextStartedActivityForResult().intent).setup().get();
            AppTestSupport.findEditText(search.getWindow().getDecorView()).setText(key);

            // the groups' "more"
            ListView results = list(search.getWindow().getDecorView());
            String more = LanguageUtil.getText(search, "more");
            assertTrue("four groups and four records, each with more", ImTestSupport.waitFor(() -> count(results, more) == 2, 10));
            results.performItemClick(null, index(results, more, 0), 0);
            MessageSearchDetailActivity found = AppTestSupport.openStarted(MessageSearchDetailActivity.class, 5).get();
            ListView list = found.findViewById(R.id.listview);
            assertTrue("the server's groups named like it", ImTestSupport.waitFor(() -> rows(list) == 4, 10));
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
            Intent opened = AppTestSupport.nextStartedOf(ConversationActivity.class, 5);
            assertTrue(groups.contains(opened.getData().getQueryParameter("targetId")));
            assertTrue(opened.getData().getQueryParameter("title").startsWith(key + "组"));
            found.finish();

            // the records' "more"
            results.performItemClick(null, index(results, more, 1), 0);
            MessageSearchDetailActivity records = AppTestSupport.openStarted(MessageSearchDetailActivity.class, 5).get();
            ListView chats = records.findViewById(R.id.listview);
            assertTrue("the four chats holding it", ImTestSupport.waitFor(() -> rows(chats) == 4, 10));
            // searching again: the page found in the background joins the list only on the main thread, with the
            // message that tells the list
            records.findViewById(R.id.tv_search).performClick();
            for (int i = 0; i < 500 && !records.handler.hasMessages(2); i++) {
                Thread.sleep(20);
            }
            assertTrue("the page is found", records.handler.hasMessages(2));
            assertEquals("the list not yet told", 0, rows(chats));
            assertTrue(ImTestSupport.waitFor(() -> rows(chats) == 4, 10));
            chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats).performClick();
            Intent hits = AppTestSupport.nextStartedOf(MessageSearchResultActivity.class, 5);
            assertTrue(groups.contains(hits.getStringExtra("targetId")));
            assertEquals("1", hits.getStringExtra("count"));
            assertEquals(key, hits.getStringExtra("keyword"));
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static int count(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            n += text.equals(String.valueOf(list.getItemAtPosition(i))) ? 1 : 0;
        }
        return n;
    }

    /** The position of the nth (from 0) row showing the text. */
    private static int index(ListView list, String text, int n) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i))) && n-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static ListView list(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
