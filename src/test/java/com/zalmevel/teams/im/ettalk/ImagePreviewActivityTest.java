package com.zalmevel.teams.im.ettalk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.server.TeamsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import weaver.fw.com.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** After the teams login: the pictures of a group chat previewed and swiped through; the dev menu's three entries. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void aChatsPicturesAreSwipedThrough() throws Exception {
        TeamsServer server = TeamsTestSupport.startServer();
        long base = System.currentTimeMillis() - 3600000;
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | (i * 0x404040));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            server.addGroupImage("g1", "lisi", png.toByteArray(), base + i * 1000);
        }
        ConversationActivity chat = TeamsTestSupport.openGroupChat(TeamsTestSupport.logInFromLauncher("zhangsan"), 0);
        RecyclerView list = chat.findViewById(com.zalmevel.teams.imkit.R.id.et_message_list);
        TeamsTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_iv_image).performClick();
        Intent preview = AppTestSupport.nextStartedOf(ImagePreviewActivity.class, 5);
        assertNotNull("a picture opens the preview", preview);
        ImagePreviewActivity activity = TeamsTestSupport.start(ImagePreviewActivity.class, preview);

        TextView index = activity.findViewById(R.id.tv_page_index);
        ViewPager pager = activity.findViewById(R.id.image_pager);
        assertEquals("2/3", index.getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void theDevMenuOpensEachTestScreen() throws Exception {
        TeamsTestSupport.startServer();
        NavigationActivity.launch(TeamsTestSupport.logInFromLauncher("zhangsan"));
        NavigationActivity menu = TeamsTestSupport.start(NavigationActivity.class, AppTestSupport.nextStartedOf(NavigationActivity.class, 5));
        RecyclerView list = menu.findViewById(R.id.navigation_list);
        Class<?>[] expected = {ChatGroupActivity.class, DeviceActivity.class, WebViewActivity.class};
        Intent[] started = new Intent[expected.length];
        for (int i = 0; i < expected.length; i++) {
            TeamsTestSupport.tapRow(list, i);
            started[i] = AppTestSupport.nextStartedOf(expected[i], 5);
            assertNotNull(expected[i].getSimpleName() + " opens", started[i]);
        }

        DeviceActivity device = TeamsTestSupport.start(DeviceActivity.class, started[1]);
        android.widget.FrameLayout frame = device.findViewById(R.id.fragment_layout);
        String text = ((TextView) frame.getChildAt(0)).getText().toString();
        assertTrue(text, text.startsWith("IMEI: ") && text.contains("Device ID: "));
    }
}
