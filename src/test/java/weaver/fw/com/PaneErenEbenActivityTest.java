package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import weaver.fw.com.view.InkLayout;
import weaver.fw.com.weaverlibrary.R;

/**
 * A stroke written on the pen pad is returned, cropped to its bounds, as an image file
 * under the "path" extra; nothing written returns "cancelled". Nothing in the app starts
 * PaneErenEbenActivity (no caller in the tree, no bridge handler), so it opens as a caller would,
 * without extras.
 */
@RunWith(RobolectricTestRunner.class)
public class PaneErenEbenActivityTest {

    @Before
    @After
    public void clearSavedStrokes() {
        new File(PaneErenEbenActivity.FILE_DATA).delete();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aWrittenStrokeComesBackAsACroppedImage() {
        PaneErenEbenActivity pad = Robolectric.buildActivity(PaneErenEbenActivity.class).setup().get();
        InkLayout ink = (InkLayout) ((LinearLayout) pad.findViewById(R.id.sign)).getChildAt(0);
        touch(ink, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ink, MotionEvent.ACTION_MOVE, 200, 150);
        touch(ink, MotionEvent.ACTION_UP, 300, 120);
        assertTrue(ink.isDataModified());

        pad.findViewById(R.id.tv_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        assertTrue(pad.isFinishing());
        String path = shadowOf(pad).getResultIntent().getStringExtra("path");
        Bitmap image = BitmapFactory.decodeFile(path);
        // The pen is 2.3 wide (times the density): the image is the strokes' bounds, not the pad.
        android.graphics.Rect bounds = ink.computeBounds(null);
        assertEquals(bounds.width(), image.getWidth());
        assertEquals(bounds.height(), image.getHeight());
        new File(path).delete();
    }

    @Test
    public void savingAnEmptyPadCancels() {
        PaneErenEbenActivity pad = Robolectric.buildActivity(PaneErenEbenActivity.class).setup().get();
        pad.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
        assertTrue(pad.isFinishing());
    }
}
