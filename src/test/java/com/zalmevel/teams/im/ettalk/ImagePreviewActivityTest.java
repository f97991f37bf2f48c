package com.zalmevel.teams.im.ettalk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 16.6: swiping through previewed images, and the dev menu's three entries. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static <T extends android.app.Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
        controller.get().setTheme(R.style.EtTalkTheme);
        return controller.setup().get();
    }

    @Test
    public void swipesThroughImages() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = folder.newFile("img" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | (i * 0x404040));
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            uris.add(Uri.fromFile(file));
        }
        NavigationActivity from = start(NavigationActivity.class, new Intent());
        ImagePreviewActivity.launch(from, uris, 1);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ImagePreviewActivity activity = start(ImagePreviewActivity.class, intent);

        TextView index = activity.findViewById(R.id.tv_page_index);
        ViewPager pager = activity.findViewById(R.id.image_pager);
        assertEquals("2/3", index.getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void navigationOpensEachTestScreen() {
        NavigationActivity activity = start(NavigationActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.navigation_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Class<?>[] expected = {ChatGroupActivity.class, DeviceActivity.class, WebViewActivity.class};
        for (int i = 0; i < expected.length; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(expected[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        DeviceActivity device = start(DeviceActivity.class, new Intent());
        android.widget.FrameLayout frame = device.findViewById(R.id.fragment_layout);
        String text = ((TextView) frame.getChildAt(0)).getText().toString();
        assertEquals(true, text.startsWith("IMEI: ") && text.contains("Device ID: "));
    }
}
