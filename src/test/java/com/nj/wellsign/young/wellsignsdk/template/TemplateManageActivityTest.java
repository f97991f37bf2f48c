package com.nj.wellsign.young.wellsignsdk.template;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The template grid opens, then asks the PDF library for its renderer; the library holds
 * no licence, so the screen closes as the code does when PdfManager refuses. Nothing in the app
 * starts this screen: it is opened as a host of the signing library would, with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateManageActivityTest {

    @Test
    public void templateGridClosesWhenThePdfLibraryIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateManageActivity.class)
                .putExtra("filepath", "/sdcard/wellsign/note.pdf")
                .putExtra("waitResult", true);
        TemplateManageActivity activity = Robolectric.buildActivity(TemplateManageActivity.class, intent)
                .setup().get();

        assertTrue(activity.isFinishing());
    }
}
