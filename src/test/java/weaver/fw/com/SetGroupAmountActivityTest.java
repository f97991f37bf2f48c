package weaver.fw.com;

import android.app.Activity;
import android.widget.EditText;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4.6: set the group's member limit: under 3 is refused on the screen; 50 is kept by the server and returned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class SetGroupAmountActivityTest {

    @Test
    public void limitBelowThreeIsRefusedAndFiftyIsSaved() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        server.putGroup("g-limit", me, java.util.Arrays.asList(me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                ImTestSupport.imUser("wangwu", "Ww123456")[0]));
        SetGroupAmountActivity activity = Robolectric.buildActivity(SetGroupAmountActivity.class,
                SetGroupAmountActivity.getIntent(RuntimeEnvironment.getApplication(), "g-limit", 500)).setup().get();
        EditText amount = activity.findViewById(R.id.et_title);
        assertEquals("500", amount.getText().toString());

        amount.setText("2");
        activity.findViewById(R.id.tv_right).performClick();
        ImTestSupport.waitFor(() -> false, 1);
        assertFalse(server.group("g-limit").has("maxGroupMember"));
        assertFalse(activity.isFinishing());

        amount.setText("50");
        activity.findViewById(R.id.tv_right).performClick();
        assertTrue(ImTestSupport.waitFor(activity::isFinishing, 10));
        assertEquals(50, server.group("g-limit").getInt("maxGroupMember"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(50, shadowOf(activity).getResultIntent().getIntExtra(SetGroupAmountActivity.CURRENT_LIMIT, 0));
    }
}
