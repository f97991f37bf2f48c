package weaver.fw.com;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner of a group started from the message tab's "+" with 李四 and 王五 opens the chat settings, the group admin
 * settings and the member limit: under 3 is refused on the screen; 50 is kept by the message server and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class SetGroupAmountActivityTest {

    @Test
    public void limitBelowThreeIsRefusedAndFiftyIsSaved() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        CreateDiscussionActivity group = AppTestSupport.startGroup(main, "李四", "王五").get();
        TextView create = group.findViewById(R.id.create_discussion);
        // the screen is ready once the picked members are loaded
        assertTrue(ImTestSupport.waitFor(() -> create.getText().length() > 0, 10));
        create.performClick();
        ConversationActivity chat = AppTestSupport.openStarted(ConversationActivity.class, 10).get();
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        MessageServer server = MessageServer.start();

        chat.findViewById(R.id.iv_right).performClick();
        ConversationSetActivity settings = AppTestSupport.openStarted(ConversationSetActivity.class, 10).get();
        assertTrue("the owner has the admin settings", ImTestSupport.waitFor(() -> settings.findViewById(R.id.tv_group_manager).isShown(), 10));
        settings.findViewById(R.id.tv_group_manager).performClick();
        ActivityController<DiscussionManagerActivity> manager = AppTestSupport.openStarted(DiscussionManagerActivity.class, 10);
        manager.get().findViewById(R.id.rl_member_amount).performClick();

        ActivityController<SetGroupAmountActivity> limit = AppTestSupport.openStarted(SetGroupAmountActivity.class, 10);
        EditText amount = limit.get().findViewById(R.id.et_title);
        assertEquals("500", amount.getText().toString());
        String before = String.valueOf(server.group(groupId).opt("maxGroupMember"));
        amount.setText("2");
        limit.get().findViewById(R.id.tv_right).performClick();
        assertFalse(limit.get().isFinishing());
        assertEquals(before, String.valueOf(server.group(groupId).opt("maxGroupMember")));

        amount.setText("50");
        limit.get().findViewById(R.id.tv_right).performClick();
        assertTrue(ImTestSupport.waitFor(limit.get()::isFinishing, 10));
        assertEquals(50, server.group(groupId).getInt("maxGroupMember"));
        assertEquals(Activity.RESULT_OK, shadowOf(limit.get()).getResultCode());
        AppTestSupport.resultBack(manager.get(), limit);
        assertEquals("50", ((TextView) manager.get().findViewById(R.id.tv_member_number)).getText().toString());
    }
}
