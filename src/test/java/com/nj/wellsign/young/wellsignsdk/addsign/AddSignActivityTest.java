package com.nj.wellsign.young.wellsignsdk.addsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import weaver.fw.com.AppTestSupport;

/**
 * The sign pad, reached as the countersign screen reaches it: its 签字 opens the signature
 * list with no extras (SignVerticalViewActivity.insertHQSign), whose 新建签名 opens the pad. The
 * countersign screen itself closes at the signing library's licence check (WellSignVerticalActivity
 * initWellSign) before its buttons are there, so the list is opened here as that screen opens it.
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

    /** The signature list as the countersign screen starts it (for request 4, no extras). */
    private static ActivityController<SignManageActivity> openList() {
        return Robolectric.buildActivity(SignManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignManageActivity.class)).setup();
    }

    /** Taps 新建签名 on the list and opens the pad it started. */
    private static ActivityController<AddSignActivity> newSignature(SignManageActivity list) throws Exception {
        AppTestSupport.findText(list.getWindow().getDecorView(), "新建签名").performClick();
        Intent pad = AppTestSupport.nextStartedOf(AddSignActivity.class, 5);
        assertNotNull("新建签名 opens the pad", pad);
        ActivityController<AddSignActivity> screen = Robolectric.buildActivity(AddSignActivity.class, pad).setup();
        HandWriterView board = screen.get().findViewById(R.id.addsign_handwriteview);
        assertTrue("the pad is laid out", AppTestSupport.waitFor(() -> board.canvas != null, 5));
        return screen;
    }

    /** The pad has closed: its own result goes back to the list, as the system hands it on. */
    private static void backTo(SignManageActivity list, AddSignActivity pad) {
        assertTrue(pad.isFinishing());
        shadowOf(list).receiveResult(pad.getIntent(), shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    @Test
    public void aSignatureDrawnOnThePadGoesBackToTheCountersignScreen() throws Exception {
        SignManageActivity list = openList().get();
        AddSignActivity pad = newSignature(list).get();
        HandWriterView board = pad.findViewById(R.id.addsign_handwriteview);
        View mask = pad.findViewById(R.id.ll_zhezhao);
        View clear = pad.findViewById(R.id.tv_addsign_clear);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertFalse(clear.isEnabled());

        // a tap draws nothing, and an empty pad is not saved
        stroke(board, 40, 60, 41, 60);
        pad.findViewById(R.id.img_addsign_save).performClick();
        assertEquals("您未书写任何内容", AppTestSupport.lastToast());
        assertFalse(pad.isFinishing());

        // two strokes; the eraser takes off the one it touches, clear the rest
        stroke(board, 40, 60, 60, 70, 80, 85, 100, 95, 120, 100);
        stroke(board, 40, 300, 60, 310, 80, 320, 100, 330, 120, 340);
        assertEquals(View.GONE, mask.getVisibility());
        assertTrue(clear.isEnabled());
        pad.findViewById(R.id.tv_addsign_eraser).performClick();
        stroke(board, 80, 85, 82, 86);
        assertEquals(1, board.getPage().getStrokes().size());
        // a stroke is left: the pad is not shown empty, and clear stays on
        assertEquals(View.GONE, mask.getVisibility());
        assertTrue(clear.isEnabled());
        clear.performClick();
        assertTrue(board.getPage().isEmpty());
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertFalse(clear.isEnabled());

        // a colour again is the pen: the signature is saved (on a worker thread) and answered to the list
        pad.findViewById(R.id.img_addsign_black).performClick();
        stroke(board, 40, 60, 60, 70, 80, 85, 100, 95, 120, 100);
        pad.findViewById(R.id.img_addsign_save).performClick();
        assertTrue(AppTestSupport.waitFor(pad::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        backTo(list, pad);

        // the list hands it on to the countersign screen: the picture and, beside it, its stroke data
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        String png = shadowOf(list).getResultIntent().getStringExtra("extra_file_uri");
        assertTrue(new File(png).isFile());
        String json = FileUtils2.readFile(new File(png.substring(0, png.lastIndexOf('.')))).toString();
        assertTrue(json.contains("\"lineArray\"") && json.contains("\"signSnap\""));
        // the strokes keep the pen's colour (black is #222222)
        assertTrue(json.contains("0x222222"));
        // the stroke ran 80 px across and 40 px down; the saved size is the drawn outline's
        String[] size = new org.json.JSONObject(json).getString("bornRectSize").split(",");
        assertTrue(Float.parseFloat(size[0]) > 70 && Float.parseFloat(size[0]) < 200);
        assertTrue(Float.parseFloat(size[1]) > 30 && Float.parseFloat(size[1]) < 200);

        // the next time the list offers it; the pad closed without drawing is a cancel
        list = openList().get();
        ListView saved = (ListView) ((android.view.ViewGroup) AppTestSupport.findText(list.getWindow().getDecorView(), "新建签名").getParent()).getChildAt(1);
        assertTrue(saved.getCount() >= 1);
        pad = newSignature(list).get();
        pad.findViewById(R.id.img_addsign_close).performClick();
        backTo(list, pad);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }
}
