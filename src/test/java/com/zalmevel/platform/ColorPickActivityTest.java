package com.zalmevel.platform;

import android.content.Intent;
import android.graphics.Color;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.ConversationSetActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.28: chat settings → bubble colour → a preset swatch → done; the chat settings keep and show it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ColorPickActivityTest {

    @Test
    public void pickedPresetBecomesTheBubbleColour() throws Exception {
        ImTestSupport.connectIm("zhangsan", "Zs123456");  // the colour is kept per server and user
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationSetActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue())
                .putExtra("targetId", ImTestSupport.imUser("lisi", "Ls123456")[0]).putExtra("title", "Bob");
        org.robolectric.android.controller.ActivityController<ConversationSetActivity> controller =
                Robolectric.buildActivity(ConversationSetActivity.class, intent).setup();
        ConversationSetActivity set = controller.get();
        set.findViewById(R.id.color_picker_layout).performClick();
        Intent open = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(ColorPickActivity.class.getName(), open.getComponent().getClassName());

        ColorPickActivity pick = Robolectric.buildActivity(ColorPickActivity.class, open).setup().get();
        pick.findViewById(R.id.layout_four).performClick();
        pick.findViewById(R.id.btn_rtc).performClick();
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(pick);
        assertEquals(android.app.Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("#ffffc8d2", shadow.getResultIntent().getStringExtra("selectColor"));

        shadowOf(set).receiveResult(open, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("#ffc8d2", ActivityUtil.getPickColorFromCache());
        // back on the chat settings, the kept colour is shown
        controller.pause().resume();
        weaver.fw.com.view.ConnerDrawImageView rect = set.findViewById(R.id.show_rect);
        assertEquals(Color.parseColor("#ffc8d2"), rect.cicleColor);
    }
}
