package com.zalmevel.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.platform.widget.GriffitiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9.18: a form's signature pad: the user signs on the board and the signature comes back as an image path. */
@RunWith(RobolectricTestRunner.class)
public class HandWritingActivityTest {

    private static void stroke(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 10, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    private HandWritingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandWritingActivity.class);
        intent.putExtra("isFromFlow", true);
        HandWritingActivity activity = Robolectric.buildActivity(HandWritingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSignatureComesBackAsAnImage() {
        HandWritingActivity activity = open();
        GriffitiView board = activity.findViewById(R.id_2.graffitiView);
        stroke(board, new float[][]{{40, 60}, {80, 90}, {120, 70}, {160, 110}});
        assertEquals(1, board.mPaintList.size());

        activity.findViewById(R.id_2.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("path");
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void undoRemovesTheLastStrokeAndAnEmptyPadReturnsNoImage() {
        HandWritingActivity activity = open();
        GriffitiView board = activity.findViewById(R.id_2.graffitiView);
        stroke(board, new float[][]{{40, 60}, {80, 90}});
        activity.findViewById(R.id_2.paint_undo).performClick();
        assertTrue(board.isDrawEmpty());

        activity.findViewById(R.id_2.save).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNull(shadow.getResultIntent());
        assertTrue(activity.isFinishing());
    }
}
