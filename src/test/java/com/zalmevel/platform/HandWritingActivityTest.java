package com.zalmevel.platform;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.platform.jsbridge.BridgeWebView;
import com.zalmevel.platform.widget.GriffitiView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A page's signature pad (handWriting from a workbench tile's page): the signature comes back to the page as an image; a pad left empty gives none. */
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

    @Test
    public void aSignatureComesBackToThePageAndAnUndoneOneDoesNot() throws Exception {
        WebViewActivity page = AppTestSupport.openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;

        // a stroke taken back: the pad is empty and the page gets no image
        webView.dispatch("handWriting", "{}", "cb1");
        ActivityController<HandWritingActivity> pad = AppTestSupport.openStarted(HandWritingActivity.class, 10);
        GriffitiView board = pad.get().findViewById(R.id.graffitiView);
        stroke(board, new float[][]{{40, 60}, {80, 90}});
        pad.get().findViewById(R.id.paint_undo).performClick();
        assertTrue(board.isDrawEmpty());
        pad.get().findViewById(R.id.save).performClick();
        AppTestSupport.resultBack(page, pad);
        assertEquals(-1, AppTestSupport.pageAnswer(webView, "cb1").getInt("errCode"));

        webView.dispatch("handWriting", "{}", "cb2");
        pad = AppTestSupport.openStarted(HandWritingActivity.class, 10);
        board = pad.get().findViewById(R.id.graffitiView);
        stroke(board, new float[][]{{40, 60}, {80, 90}, {120, 70}, {160, 110}});
        assertEquals(1, board.mPaintList.size());
        pad.get().findViewById(R.id.save).performClick();
        AppTestSupport.resultBack(page, pad);
        JSONObject answer = AppTestSupport.pageAnswer(webView, "cb2");
        assertEquals(0, answer.getInt("errCode"));
        assertTrue(new File(answer.getString("path")).length() > 0);
    }

    @Test
    public void saveInFreeWritingWithTheWritingOnlyOnTheBoardClosesThePad() throws Exception {
        WebViewActivity page = AppTestSupport.openNoticePage();
        page.getWebViewFragment().webView.dispatch("handWriting", "{}", "cb1");
        ActivityController<HandWritingActivity> pad = AppTestSupport.openStarted(HandWritingActivity.class, 10);
        pad.get().findViewById(R.id.paint_writeboard).performClick();
        stroke(pad.get().findViewById(R.id.fingerView), new float[][]{{40, 60}, {80, 90}, {120, 70}});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pad.get().findViewById(R.id.paint_writing).performClick();
        pad.get().findViewById(R.id.save).performClick();
        assertTrue(pad.get().isFinishing());
    }
}
