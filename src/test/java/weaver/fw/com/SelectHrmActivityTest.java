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
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456").split("\\|")[0];
        String server = WeaverApplication.application.getServerAddress();
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];

        // the contacts' "-14" menu opens the picker with the server
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectHrmActivity.class)
                .putExtra("server", server).putExtra("selectedType", "2").putExtra("title", "Start a chat");
        SelectHrmActivity activity = Robolectric.buildActivity(SelectHrmActivity.class, intent).setup().get();
        Fragment contacts = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertNotNull(contacts);
        // what the picker leaves: me and Bob
        HrmManager.getManager().add(me, person(me, "Alice"));
        HrmManager.getManager().add(bob.split("\\|")[0], person(bob.split("\\|")[0], "Bob"));
        contacts.onActivityResult(10086, Activity.RESULT_OK, null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a chat opens", next);
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getData().getPath().endsWith("/conversation/private"));
        assertEquals(bob, next.getData().getQueryParameter("targetId"));
        assertEquals("Bob", next.getData().getQueryParameter("title"));
        assertTrue("the picked people are cleared", HrmManager.getManager().getData().isEmpty());
    }
}
