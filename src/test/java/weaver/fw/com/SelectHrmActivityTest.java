package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.utils.HrmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4.1: start a group chat with one picked person (plus me): the contacts' picker result opens a 1:1 chat with them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class SelectHrmActivityTest {

    private static PersonNode person(String id, String name) {
        PersonNode n = new PersonNode();
        n.id = id;
        n.name = name;
        n.userName = name;
        return n;
    }

    @Test
    public void onePickedPersonOpensAPrivateChat() throws Exception {
        String server = ImTestSupport.signIn("zhangsan", "Zs123456");
        WeaverApplication.config = new weaver.fw.com.bean.Config();
        WeaverApplication.config.contacts.userId = "1001";
        WeaverApplication.config.contacts.userName = "Alice";
        ImTestSupport.OLDconnectIm("1001|d1");

        // the contacts' "-14" menu opens the picker with the server
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectHrmActivity.class)
                .putExtra("server", server).putExtra("selectedType", "2").putExtra("title", "Start a chat");
        SelectHrmActivity activity = Robolectric.buildActivity(SelectHrmActivity.class, intent).setup().get();
        Fragment contacts = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertNotNull(contacts);
        // what the picker leaves: me and Bob
        HrmManager.getManager().add("1001", person("1001", "Alice"));
        HrmManager.getManager().add("1002", person("1002", "Bob"));
        contacts.onActivityResult(10086, Activity.RESULT_OK, null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a chat opens", next);
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getData().getPath().endsWith("/conversation/private"));
        assertEquals("1002|d1", next.getData().getQueryParameter("targetId"));
        assertEquals("Bob", next.getData().getQueryParameter("title"));
        assertTrue("the picked people are cleared", HrmManager.getManager().getData().isEmpty());
    }
}
