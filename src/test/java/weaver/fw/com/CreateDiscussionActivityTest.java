package weaver.fw.com;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.utils.HrmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Discussion;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4.2: picked people plus me, a name, create: the message server makes the group, which opens with the three members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class CreateDiscussionActivityTest {

    private static PersonNode person(String id, String name) {
        PersonNode n = new PersonNode();
        n.id = id;
        n.name = name;
        n.userName = name;
        return n;
    }

    @Test
    public void createsTheDiscussionWithThePickedPeopleAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeaverApplication.config = new weaver.fw.com.bean.Config();
        WeaverApplication.config.contacts.userId = "1001";
        WeaverApplication.config.contacts.userName = "Alice";
        com.zalmevel.platform.xmpp.server.MessageServer server = ImTestSupport.startMessageServer();
        ImTestSupport.connectIm("1001|d1");
        ImTestSupport.loginXmpp("1001|d1");
        // what the people picker leaves
        HrmManager.getManager().add("1002", person("1002", "Bob"));
        HrmManager.getManager().add("1003", person("1003", "Carol"));

        Intent intent = new Intent(app, CreateDiscussionActivity.class).setData(Uri.parse("rong://x/creategroup"));
        CreateDiscussionActivity activity = Robolectric.buildActivity(CreateDiscussionActivity.class, intent).setup().get();
        android.widget.TextView create = activity.findViewById(R.id.create_discussion);
        // the screen is ready once the picked members are loaded
        assertTrue(ImTestSupport.waitFor(() -> create.getText().length() > 0, 10));
        ((EditText) activity.findViewById(R.id.tv_dis_title)).setText("Sales");
        create.performClick();

        Intent[] next = new Intent[1];
        assertTrue(ImTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10));
        assertEquals(ConversationActivity.class.getName(), next[0].getComponent().getClassName());
        String groupId = next[0].getData().getQueryParameter("targetId");
        // the message server made the group with its members and settings
        assertEquals(3, server.group(groupId).getJSONArray("members").length());
        assertEquals("0", server.group(groupId).getString("secretGroupType"));
        Discussion d = ImTestSupport.discussion(groupId);
        assertEquals("Sales", d.getName());
        assertEquals(3, d.getMemberIdList().size());
        assertTrue(d.getMemberIdList().contains("1003|d1"));
        assertTrue(activity.isFinishing());
    }
}
