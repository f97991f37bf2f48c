package com.zalmevel.platform;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.ConversationSetActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;

/**
 * In a chat opened from a colleague's card, a text sent has the default bubble (#A1D3FF); chat settings →
 * bubble colour → a preset swatch → done; the chat settings keep and show it, and a text then sent in the chat has its
 * bubble in that colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ColorPickActivityTest {

    @Test
    public void pickedPresetBecomesTheBubbleColour() throws Exception {
        ConversationActivity chat = AppTestSupport.openChat(ImTestSupport.launchAndLogIn("zhangsan", "Zs123456"), "李四").get();
        // before a colour is picked, a sent text has the default bubble
        ImTestSupport.type("plain hello");
        GradientDrawable plain = (GradientDrawable) ImTestSupport.shownText(chat, "plain hello").getBackground();
        assertEquals(Color.parseColor("#A1D3FF"), plain.getColor().getDefaultColor());
        chat.findViewById(R.id.iv_right).performClick();
        ActivityController<ConversationSetActivity> settings = AppTestSupport.openStarted(ConversationSetActivity.class, 10);
        settings.get().findViewById(R.id.color_picker_layout).performClick();

        ActivityController<ColorPickActivity> pick = AppTestSupport.openStarted(ColorPickActivity.class, 10);
        pick.get().findViewById(R.id.layout_four).performClick();
        pick.get().findViewById(R.id.btn_rtc).performClick();
        assertEquals("#ffffc8d2", org.robolectric.Shadows.shadowOf(pick.get()).getResultIntent().getStringExtra("selectColor"));
        AppTestSupport.resultBack(settings.get(), pick);
        // the colour is kept per server and user
        assertEquals("#ffc8d2", ActivityUtil.getPickColorFromCache());
        // back on the chat settings, the kept colour is shown
        settings.pause().resume();
        weaver.fw.com.view.ConnerDrawImageView rect = settings.get().findViewById(R.id.show_rect);
        assertEquals(Color.parseColor("#ffc8d2"), rect.cicleColor);
        settings.pause().stop().destroy();
        ImTestSupport.type("pink hello");
        GradientDrawable bubble = (GradientDrawable) ImTestSupport.shownText(chat, "pink hello").getBackground();
        assertEquals(Color.parseColor("#ffc8d2"), bubble.getColor().getDefaultColor());
    }
}
