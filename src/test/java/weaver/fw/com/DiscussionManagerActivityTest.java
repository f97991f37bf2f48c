package weaver.fw.com;

import android.content.Intent;
import android.widget.CheckBox;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4.5: the group owner switches "members may add members" on the admin settings screen; the message
 * server keeps the setting. A group the server does not know refuses it and the switch goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class DiscussionManagerActivityTest {

    private DiscussionManagerActivity open(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionManagerActivity.class);
        intent.putExtra("targetId", groupId);
        intent.putExtra("isCreate", true);
        return Robolectric.buildActivity(DiscussionManagerActivity.class, intent).setup().get();
    }

    @Test
    public void ownerSwitchIsKeptByTheServerAndAnUnknownGroupTurnsItBack() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        server.putGroup("g-sales", me, Arrays.asList(me, ImTestSupport.imUser("lisi", "Ls123456")[0]));

        CheckBox addMember = open("g-sales").findViewById(R.id.cb_group_add_member);
        boolean was = addMember.isChecked();
        addMember.performClick();
        assertTrue(ImTestSupport.waitFor(() -> String.valueOf(!was).equals(server.group("g-sales").optString("isCommonMembersAddGroupUser")), 10));
        assertEquals(!was, addMember.isChecked());

        CheckBox other = open("g-gone").findViewById(R.id.cb_group_add_member);
        boolean before = other.isChecked();
        other.performClick();
        assertTrue("refused: the switch goes back", ImTestSupport.waitFor(() -> other.isChecked() == before, 10));
        assertEquals(null, server.group("g-gone"));
    }
}
