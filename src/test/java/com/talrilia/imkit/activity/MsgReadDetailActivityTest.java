package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file sent to a group of three, made from the message tab's "+", to which another member has added a fourth, shows how many have
 * not read it; after one member's client reports it read, the details name who has read it and who not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MsgReadDetailActivityTest {

    @Test
    public void groupFileShowsItsReadCountAndWhoReadIt() throws Exception {
        weaver.fw.com.MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        MessageServer server = MessageServer.start();
        List<org.jivesoftware.smack.packet.Message> lisiInbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", lisiInbox);
        XMPPTCPConnection wangwu = ImTestSupport.peer(server, "wangwu", "Ww123456", new CopyOnWriteArrayList<>());
        try {
            // the message tab's "+": 李四 and 王五 picked, the group created; its chat opens
            ConversationActivity chat = ImTestSupport.groupFromPicker(main, "项目组", "李四", "王五");
            // 李四, on his own client, adds 赵六 (7034, of the same company): a group of four once his notice shows
            String groupId = chat.getIntent().getData().getQueryParameter("targetId");
            String me = io.rong.imlib.RongIMClient.getInstance().getCurrentUserId();
            ImTestSupport.groupQuery(lisi, "addGroupMember", "groupId", groupId,
                    "members", java.util.Collections.singletonList("7034" + me.substring(me.indexOf('|'))));
            ImTestSupport.shownMessage(com.talrilia.message.DiscussionNotificationMessage.class);

            // "+" → 文件 → the file picker: the plan is picked and sent
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloads.mkdirs();
            File plan = new File(downloads, "plan.pdf");
            java.nio.file.Files.write(plan.toPath(), "%PDF-1.4".getBytes("UTF-8"));
            ImTestSupport.inputBar().mPlus.performClick();
            ((View) AppTestSupport.findText(ImTestSupport.inputBar().mExtendBoard, "文件").getParent()).performClick();
            ShadowActivity.IntentForResult picker;
            do {
                picker = shadowOf(chat).getNextStartedActivityForResult();
            } while (picker != null && picker.requestCode != FileInputProvider.FileInputProvider_Open_req);
            AppTestSupport.pickFile(chat, picker.intent, plan);

            View[] status = new View[1];
            assertTrue("three have not read it", ImTestSupport.waitFor(() ->
                    (status[0] = AppTestSupport.findText(chat.getWindow().getDecorView(), "3人未读")) != null, 15));

            // 李四's client shows it and reports it read, as the app does, under the message's id
            assertTrue(ImTestSupport.waitFor(() -> lisiInbox.stream().anyMatch(m -> m.getBody().contains("plan.pdf")), 10));
            String body = lisiInbox.stream().filter(m -> m.getBody().contains("plan.pdf")).findFirst().get().getBody();
            String msgId = new JSONObject(new JSONObject(body).getString("extra")).getString("msg_id");
            String server2 = WeaverApplication.application.getServerAddress();
            String token = weaver.fw.com.util.WeaverUtil.Login(RuntimeEnvironment.getApplication(), server2 + "/passport/login",
                    "lisi", "Ls123456", "", "").getString("access_token");
            try (java.io.InputStream in = new java.net.URL(server2 + "/api/msg/client/read?msg_id=" + msgId + "&access_token=" + token).openStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"errcode\":\"0\""));
            }

            status[0].performClick();
            Intent details = AppTestSupport.nextStartedOf(MsgReadDetailActivity.class, 5);
            Activity detail = Robolectric.buildActivity(MsgReadDetailActivity.class, details).setup().get();
            assertTrue("one has read it", ImTestSupport.waitFor(() -> AppTestSupport.findText(detail.getWindow().getDecorView(), "1 人已读") != null, 10));
            assertNotNull(AppTestSupport.findText(detail.getWindow().getDecorView(), "2 人未读"));
            assertTrue("by name", ImTestSupport.waitFor(() -> AppTestSupport.findText(detail.getWindow().getDecorView(), "李四") != null
                    && AppTestSupport.findText(detail.getWindow().getDecorView(), "王五, 赵六") != null, 10));
        } finally {
            lisi.disconnect();
            wangwu.disconnect();
        }
    }

    @Test
    public void moreOfTheUnreadSearchedBeforeItLoadsNamesEachInFull() throws Exception {
        ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = io.rong.imlib.RongIMClient.getInstance().getCurrentUserId();
        String udid = me.substring(me.indexOf('|'));
        // colleagues whom the contacts give with no text avatar of their own
        JSONArray users = new JSONArray();
        String[][] people = {{"7091", "欧阳明月"}, {"7092", "司马相如"}, {"7093", "诸葛青"}};
        for (String[] person : people) {
            users.put(new JSONObject().put("base_user_id", person[0]).put("name", person[1]).put("status", "1")
                    .put("avatar", new JSONObject().put("media_id", "")));
        }
        HrmUtil.getInstance().insertBaseAllUserData(new JSONObject().put("userlist", users));
        ArrayList<String> unread = new ArrayList<>();
        for (String id : new String[]{"7032", "7033", "7034", "7091", "7092", "7093"}) {
            unread.add(id + udid);
        }

        // the read details' 更多 of six who have not read it; a name typed into its search before the list has come
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Intent more = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.talrilia.imkit.activity.MoreReadDetailActivity")
                .putStringArrayListExtra("more_read_detail", unread).putExtra("has_read", false);
        Activity members = Robolectric.buildActivity(MoreReadDetailActivity.class, more).setup().get();
        ((EditText) members.findViewById(R.id.condition_text)).setText("欧阳");
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loads.forEach(Runnable::run);

        ListView list = members.findViewById(R.id.list_view);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null, 10));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lastname)).getText().toString());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("欧阳明月", "司马相如", "诸葛青")));
    }

}
