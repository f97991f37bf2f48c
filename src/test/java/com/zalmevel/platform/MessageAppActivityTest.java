package com.zalmevel.platform;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2.10: an application's messages, stored as they arrive, are listed on its message page. */
@RunWith(RobolectricTestRunner.class)
public class MessageAppActivityTest {

    @Before
    public void openTheMessageStore() {
        Application app = RuntimeEnvironment.getApplication();
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
        RongContext.init(app);
        RongContext.getInstance().sharedPreferences.edit().putString("current_msg_userId", "u1|r1").commit();
        // the store lives under files/<appkey>/<user>/ (no server address is set here)
        new java.io.File(RongContext.getInstance().getFilesDir(), RongIM_DBHelper.appkey + "/u1|r1").mkdirs();
        RongIM_DBHelper.resetMessageDB();
        RongIM_DBHelper.getRongIM_DBHelper().createRCT_CONVERSATION();
        RongIM_DBHelper.getRongIM_DBHelper().createRCT_MESSAGE();
        RongIM_DBHelper.getRongIM_DBHelper().createRCT_MESSAGE_ID();
        RongIM_DBHelper.getRongIM_DBHelper().delteTable("RCT_MESSAGE");
        RongIM_DBHelper.getRongIM_DBHelper().delteTable("RCT_MESSAGE_ID");
    }

    private static Message appMessage(String uid, String text, long time) {
        Message message = Message.obtain("app7|r1", Conversation.ConversationType.SYSTEM,
                new UnknownMessage(("{\"content\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8)));
        message.setUId(uid);
        message.setObjectName("FW:CommonNotifyMsg");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(time);
        return message;
    }

    @Test
    public void theAppsMessagesAreListedInOrderAndStoredOnce() {
        MessageDatabaseManager db = MessageDatabaseManager.getInstance();
        assertTrue(db.MessageOperate(appMessage("m2", "Leave approved", 2000), "6") > 0);
        assertTrue(db.MessageOperate(appMessage("m1", "Leave submitted", 1000), "6") > 0);
        // the same message pushed again is not stored twice
        assertEquals(0, db.MessageOperate(appMessage("m2", "Leave approved", 2000), "6"));
        assertEquals(1, db.getMessageIdfromMessageIdTab("app7|r1", "m2", null, Message.MessageDirection.RECEIVE).size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageAppActivity.class);
        intent.putExtra("targetId", "app7|r1");
        intent.putExtra("title", "Leave");
        MessageAppActivity activity = Robolectric.buildActivity(MessageAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<ListView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lists);
        assertEquals(1, lists.size());
        ListView list = lists.get(0);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("Leave submitted"));
        assertTrue(list.getAdapter().getItem(1).toString().endsWith("Leave approved"));
    }

    private static void collect(android.view.View view, List<ListView> out) {
        if (view instanceof ListView) {
            out.add((ListView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
