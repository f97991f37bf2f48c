package com.talrilia.imkit.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Another app shares a PDF (ACTION_SEND); Android picks this app's share screen by its intent
 * filter → 发送给联系人 → one person ticked among the recent chats → confirm → send: the file goes up to the
 * server and reaches that person's own client. While the app runs logged in, and from a cold start, which
 * goes through the splash and the typed login first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ShareFromOtherAppTest {

    private static final byte[] PDF = "%PDF-1.4 plan".getBytes();
    private final List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
    private org.jivesoftware.smack.tcp.XMPPTCPConnection lisi;

    @After
    public void close() throws Exception {
        if (lisi != null) {
            lisi.disconnect();
        }
    }

    private static Intent sharedPdf() throws Exception {
        File plan = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "plan.pdf");
        Files.write(plan.toPath(), PDF);
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(plan));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(ResendListActivity.class.getName(), target.activityInfo.name);
        return send;
    }

    /** 李四 logs in as his own client and writes to me, so his chat is among my recent chats. */
    private String lisiWrites() throws Exception {
        String me = RongIMClient.getInstance().getCurrentUserId();
        lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        ImTestSupport.sendText(lisi, me, false, "send me the plan");
        String lisiIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        assertTrue("李四's chat is on the message tab", ImTestSupport.waitFor(() -> {
            com.talrilia.imkit.widget.adapter.ConversationListAdapter tab = RongContext.getInstance().getConversationListAdapter();
            for (int i = 0; tab != null && i < tab.getCount(); i++) {
                if (lisiIm.equalsIgnoreCase(tab.getItem(i).getConversationTargetId())) {
                    return true;
                }
            }
            return false;
        }, 10));
        return lisiIm;
    }

    /** On the share screen: 发送给联系人, 李四 ticked, confirm, send; his client gets the PDF, which he fetches from the server. */
    private void sendToLisi(ResendListActivity share, String lisiIm) throws Exception {
        AppTestSupport.clickInDialog("发送给联系人");
        ListView chats = share.findViewById(R.id.listview);
        assertTrue(ImTestSupport.waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() > 0, 5));
        int position = -1;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (lisiIm.equalsIgnoreCase(((com.talrilia.imkit.model.UIConversation) chats.getAdapter().getItem(i)).getConversationTargetId())) {
                position = i;
            }
        }
        assertTrue("李四 is among the recent chats", position >= 0);
        chats.performItemClick(null, position, position);
        TextView selected = share.findViewById(R.id.left_text);
        assertTrue(ImTestSupport.waitFor(() -> "已选择：1".equals(selected.getText().toString()), 5));
        share.findViewById(R.id.right_text).performClick();
        assertTrue("the send dialog", ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tev_send) != null, 5));
        ShadowDialog.getLatestDialog().findViewById(R.id.tev_send).performClick();

        JSONObject[] got = new JSONObject[1];
        assertTrue("李四's client gets the file", ImTestSupport.waitFor(() -> {
            for (org.jivesoftware.smack.packet.Message m : inbox) {
                JSONObject body = new JSONObject(m.getBody());
                if ("FW:attachmentMsg".equals(body.optString("objectName"))) {
                    got[0] = body;
                }
            }
            return got[0] != null;
        }, 15));
        assertEquals("plan.pdf", got[0].getString("content"));
        String mediaId = new JSONObject(got[0].getString("extra")).getString("fileid");
        try (java.io.InputStream in = new java.net.URL(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + mediaId).openStream()) {
            assertArrayEquals(PDF, in.readAllBytes());
        }
    }

    @Test
    public void pdfSharedWhileLoggedInReachesThePickedPerson() throws Exception {
        ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String lisiIm = lisiWrites();
        sendToLisi(Robolectric.buildActivity(ResendListActivity.class, sharedPdf()).setup().get(), lisiIm);
    }

    @Test
    public void pdfSharedBeforeLoginReachesThePickedPersonAfterTheLogin() throws Exception {
        AppTestSupport.startServer();
        ImTestSupport.startMessageServer();
        Robolectric.buildActivity(ResendListActivity.class, sharedPdf()).setup();
        Robolectric.buildActivity(weaver.fw.com.WelcomeActivity.class, AppTestSupport.nextStartedOf(weaver.fw.com.WelcomeActivity.class, 5)).setup();
        weaver.fw.com.LoginActivity login = Robolectric.buildActivity(weaver.fw.com.LoginActivity.class,
                AppTestSupport.nextStartedOf(weaver.fw.com.LoginActivity.class, 20)).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_userpassword)).setText("Zs123456");
        if (login.findViewById(R.id.agress_tip_layout).getVisibility() == View.VISIBLE) {
            login.findViewById(R.id.agress_tip_image).performClick();
        }
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.openStarted(weaver.fw.com.MainActivity.class, 20);
        String me = ImTestSupport.imUser("zhangsan", "Zs123456")[0];
        assertTrue("logged in to the message server", ImTestSupport.waitFor(() -> me.equals(RongIMClient.getInstance().getCurrentUserId())
                && MessageServer.start().isOnline(me), 20));
        String lisiIm = lisiWrites();
        // after the login the app goes back to the share
        Intent back = AppTestSupport.nextStartedOf(ResendListActivity.class, 5);
        assertNotNull("the share screen opens again after the login", back);
        sendToLisi(Robolectric.buildActivity(ResendListActivity.class, back).setup().get(), lisiIm);
    }
}
