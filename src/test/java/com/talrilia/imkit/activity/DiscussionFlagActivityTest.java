package com.talrilia.imkit.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4.9: add a tag to a discussion: the server keeps it for this user and the screen returns it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class DiscussionFlagActivityTest {

    @Test
    public void typedTagIsSavedOnTheServer() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionFlagActivity.class).putExtra("targetId", "g-tags");
        DiscussionFlagActivity activity = Robolectric.buildActivity(DiscussionFlagActivity.class, intent).setup().get();
        ViewGroup flags = activity.findViewById(R.id.id_flowlayout);
        // the input comes once the group's tags are loaded
        assertTrue(ImTestSupport.waitFor(() -> flags.getChildCount() > 0
                && flags.getChildAt(flags.getChildCount() - 1) instanceof EditText, 10));
        ((EditText) flags.getChildAt(flags.getChildCount() - 1)).setText("vip");
        flags.performClick();
        activity.findViewById(R.id.tv_right).performClick();

        assertTrue(ImTestSupport.waitFor(activity::isFinishing, 10));
        assertEquals(Collections.singletonList("vip"), server.tags(me, "g-tags"));
        assertEquals(101, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("vip"), shadowOf(activity).getResultIntent().getStringArrayListExtra("flag_data"));
    }
}
