package com.nj.wellsign.young.wellsignsdk.addsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.UUID;

/**
 * Job 9.5: draw a signature on the signature pad; the stroke is taken onto the page, clear takes
 * it off again, and save with nothing drawn writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSignActivityTest {

    private static void stroke(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length - 2; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + xy.length * 10, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private static AddSignActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSignActivity.class)
                .putExtra("extra_uuid", UUID.randomUUID().toString());
        ActivityController<AddSignActivity> controller = Robolectric.buildActivity(AddSignActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    @Test
    public void strokeIsDrawnAndCleared() {
        AddSignActivity activity = open();
        HandWriterView pad = (HandWriterView) activity.findViewById(R.id.addsign_handwriteview);
        View mask = activity.findViewById(R.id.ll_zhezhao);
        View clear = activity.findViewById(R.id.tv_addsign_clear);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertFalse(clear.isEnabled());

        stroke(pad, 40, 60, 60, 70, 80, 85, 100, 95, 120, 100);

        assertEquals(1, pad.getPage().getStrokes().size());
        assertEquals(View.GONE, mask.getVisibility());
        assertTrue(clear.isEnabled());

        clear.performClick();

        assertTrue(pad.getPage().isEmpty());
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertFalse(clear.isEnabled());
    }

    @Test
    public void saveWritesTheSignatureAndReturnsIt() throws Exception {
        AddSignActivity activity = open();
        HandWriterView pad = (HandWriterView) activity.findViewById(R.id.addsign_handwriteview);
        stroke(pad, 40, 60, 60, 70, 80, 85, 100, 95, 120, 100);

        activity.findViewById(R.id.img_addsign_save).performClick();
        // The signature is written on a worker thread, which reports back to the main looper.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String date = result.getStringExtra("extra_date");
        assertNotNull(result.getStringExtra("extra_file_uri"));
        File saved = new File(SignState.signatureId);
        assertTrue(new File(saved, date + ".png").isFile());
        assertTrue(new File(saved, date + ".txt").isFile());
        String json = FileUtils2.readFile(new File(saved, date)).toString();
        assertTrue(json.contains("\"lineArray\"") && json.contains("\"signSnap\""));
        // The stroke ran 80 px across and 40 px down; the saved size is the drawn outline's.
        String[] size = new org.json.JSONObject(json).getString("bornRectSize").split(",");
        assertTrue(Float.parseFloat(size[0]) > 70 && Float.parseFloat(size[0]) < 200);
        assertTrue(Float.parseFloat(size[1]) > 30 && Float.parseFloat(size[1]) < 200);
    }

    @Test
    public void aTapDrawsNothingAndSaveRefusesAnEmptyPad() {
        AddSignActivity activity = open();
        HandWriterView pad = (HandWriterView) activity.findViewById(R.id.addsign_handwriteview);

        stroke(pad, 40, 60, 41, 60);
        activity.findViewById(R.id.img_addsign_save).performClick();

        assertTrue(pad.getPage().isEmpty());
        assertEquals("您未书写任何内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eraserTakesTouchedStrokesOff() {
        AddSignActivity activity = open();
        HandWriterView pad = (HandWriterView) activity.findViewById(R.id.addsign_handwriteview);
        stroke(pad, 40, 60, 60, 70, 80, 85, 100, 95, 120, 100);
        stroke(pad, 40, 300, 60, 310, 80, 320, 100, 330, 120, 340);

        activity.findViewById(R.id.tv_addsign_eraser).performClick();
        stroke(pad, 80, 85, 82, 86);

        assertEquals(1, pad.getPage().getStrokes().size());
    }

    @Test
    public void closeCancelsWithTheSignatureId() {
        AddSignActivity activity = open();
        activity.findViewById(R.id.img_addsign_close).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("extra_uuid"));
    }
}
