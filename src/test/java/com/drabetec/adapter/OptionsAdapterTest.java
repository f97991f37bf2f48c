package com.drabetec.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevel.platform.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The option rows of the collection SDK show the label before "/" and report taps by row. Nothing in the tree shows these rows (the SDK's collector screen is missing), so the adapter is tried on its own. */
@RunWith(RobolectricTestRunner.class)
public class OptionsAdapterTest {

    @Test
    public void rowShowsTheLabelBeforeTheSlashAndATapSendsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> taps = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                taps.add(msg.what);
            }
        };
        OptionsAdapter adapter = new OptionsAdapter(activity, handler, Arrays.asList("身份证/idcard", "护照"));

        FrameLayout parent = new FrameLayout(activity);
        TextView first = (TextView) adapter.getView(0, null, parent)
                .findViewById(MResource.getIdByName(activity, "id", "subname"));
        TextView second = (TextView) adapter.getView(1, null, parent)
                .findViewById(MResource.getIdByName(activity, "id", "subname"));
        assertEquals("身份证", first.getText().toString());
        assertEquals("护照", second.getText().toString());

        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), taps);
    }
}
