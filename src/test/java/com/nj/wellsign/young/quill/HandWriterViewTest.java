package com.nj.wellsign.young.quill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What placing a signature on the annotate and signing screens rests on: the
 * placeholder put on the page is filled with the picture chosen for it, and keeps the stamp the
 * signature was saved under, by which saving finds its stroke data; with no picture chosen the
 * placeholder is taken off the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWriterViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aChosenSignatureFillsItsPlaceholderAndNoChoiceTakesItOff() throws Exception {
        HandWriterView view = new HandWriterView(RuntimeEnvironment.getApplication());
        Page page = new Page();
        view.setPage(page);
        ImageItem signature = new ImageItem(page.getTransformation(), 0.5f, 0.5f);
        ImageItem photo = new ImageItem(page.getTransformation(), 0.2f, 0.2f);
        view.add(signature);
        view.add(photo);

        File png = folder.newFile("20240101120000.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertSame(signature, view.setImage(signature.getUuid(), png.getPath(), "20240101120000", true));
        assertEquals("20240101120000", signature.getSignId());
        assertEquals(300f, signature.getRect().width(), 0.5f);
        assertEquals(150f, signature.getRect().height(), 0.5f);

        assertNull(view.setImage(photo.getUuid(), null, null, true));
        assertEquals(1, page.imageItems.size());
        assertTrue(page.imageItems.contains(signature));
    }
}
