package com.zalmevel.platform;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An application's messages, stored as they arrive (MessageService hands each to MessageDatabaseManager), are listed
 * on its message page. Nothing in the app starts MessageAppActivity (no caller in the tree); it opens with the targetId and
 * title it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAppActivityTest {

    private static Message appMessage(String uid, String text, long time) {
        Message message = Message.obtain("app7|ud-local", Conversation.ConversationType.SYSTEM,
                new UnknownMessage(("{\"content\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8)));
        message.setUId(uid);
        message.setObjectName("FW:CommonNotifyMsg");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(time);
        return message;
    }

    @Test
    public void theAppsMessagesAreListedInOrderAndStoredOnce() throws Exception {
        ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        MessageDatabaseManager db = MessageDatabaseManager.getInstance();
        assertTrue(db.MessageOperate(appMessage("m2", "请假已批准", 2000), "6") > 0);
        assertTrue(db.MessageOperate(appMessage("m1", "请假已提交", 1000), "6") > 0);
        // the same message pushed again is not stored twice
        assertEquals(0, db.MessageOperate(appMessage("m2", "请假已批准", 2000), "6"));
        assertEquals(1, db.getMessageIdfromMessageIdTab("app7|ud-local", "m2", null, Message.MessageDirection.RECEIVE).size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageAppActivity.class);
        intent.putExtra("targetId", "app7|ud-local");
        intent.putExtra("title", "请假");
        MessageAppActivity activity = Robolectric.buildActivity(MessageAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<ListView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lists);
        assertEquals(1, lists.size());
        ListView list = lists.get(0);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("请假已提交"));
        assertTrue(list.getAdapter().getItem(1).toString().endsWith("请假已批准"));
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
