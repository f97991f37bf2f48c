package com.talrilia.imkit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.NoPreLoadViewPager;
import com.talrilia.message.ImageMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.19: tapping a picture in a chat opens the swipe viewer at that picture, with the chat's other pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class PicturePagerActivityTest {

    private static ImageMessage picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageMessage image = new ImageMessage();
        image.setThumUri(Uri.fromFile(file));
        image.setLocalUri(Uri.fromFile(file));
        image.setExtra("{\"msg_id\":\"" + name + "\"}");
        return image;
    }

    @Test
    public void tappedPictureOpensTheViewerOnIt() throws Exception {
        ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, bob, bob,
                picture("first.png", 0xFF3366CC), 1000L, null);
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, bob, bob,
                picture("second.png", 0xFFCC6633), 2000L, null);
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RongIM.getInstance().startPrivateChat(card, bob, "Bob");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        assertTrue(ImTestSupport.waitFor(() -> RongContext.getInstance().getMessageListAdapter().getCount() == 2, 5));

        // tap the second picture's bubble in the chat
        ListView list = chat.findViewById(R.id.rc_list);
        View row = list.getAdapter().getView(1, null, list);
        View bubble = row.findViewById(R.id.rc_img);
        while (!bubble.hasOnClickListeners()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(PicturePagerActivity.class.getName(), viewer.getComponent().getClassName());

        PicturePagerActivity pager = Robolectric.buildActivity(PicturePagerActivity.class, viewer).setup().get();
        NoPreLoadViewPager pages = pager.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }
}
