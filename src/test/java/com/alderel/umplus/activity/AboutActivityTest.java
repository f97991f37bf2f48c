package com.alderel.umplus.activity;

import static org.junit.Assert.assertTrue;

import com.alderel.um.dao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen, closed by its back image. Nothing in the app starts it; it is opened as declared, without extras. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void backImageClosesTheScreen() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.about_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
