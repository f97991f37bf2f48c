package com.elnovex.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elnovex.epen.Strokes;
import com.elnovex.freeinputeditor.utils.PinyinComponent;
import com.elnovex.freeinputeditor.utils.Recognizer;
import com.elnovex.softkeyboard.IPinyinDecoderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pen input widgets: the pen places the cursor, strokes go to the recogniser, pinyin gives candidates. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingWidgetsTest {

    private static void pen(View v, int action, float x, float y) {
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = x;
        pc.y = y;
        pc.pressure = 1;
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, new MotionEvent.PointerProperties[] {pp},
                new MotionEvent.PointerCoords[] {pc}, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aPenClickMovesTheCursorAndAWrittenStrokeKeepsTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandwritingTextEditor editor = new HandwritingTextEditor(activity);
        activity.setContentView(editor);
        EditText edit = editor.getEditText();
        edit.setText("hello world");
        edit.setSelection(edit.length());
        editor.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 600, 200);
        View canvas = (View) editor.getInkCanvas();

        pen(canvas, MotionEvent.ACTION_DOWN, 1, 10);
        pen(canvas, MotionEvent.ACTION_UP, 1, 10);
        assertEquals(edit.getOffsetForPosition(1, 10), edit.getSelectionStart());

        pen(canvas, MotionEvent.ACTION_DOWN, 100, 20);
        pen(canvas, MotionEvent.ACTION_MOVE, 160, 80);
        pen(canvas, MotionEvent.ACTION_UP, 220, 40);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello world", edit.getText().toString());
        editor.dispose();
    }

    @Test
    public void theRecognizerReportsTheSegmentsOfEachSession() {
        Robolectric.buildActivity(Activity.class).setup();
        final List<String> calls = new ArrayList<String>();
        Recognizer recognizer = new Recognizer(org.robolectric.RuntimeEnvironment.getApplication());
        int session = recognizer.addStroke(new Strokes(new float[] {0, 0, 5, 5, 9, 9}), new Recognizer.Callback() {
            public void charCandidate(int i, String[] candidates) {
                calls.add("candidates " + i + " " + candidates.length);
            }

            public void segment(int i, int[] startStrokes, int[] endStrokes, int[] startPoints, int[] endPoints) {
                calls.add("segment " + i + " " + Arrays.toString(endStrokes) + Arrays.toString(endPoints));
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("segment " + session + " [0][2]", "candidates " + session + " 0"), calls);
        recognizer.dispose();
        assertEquals(Recognizer.INVALID_SESSION_ID, recognizer.addStroke(new Strokes(new float[] {1, 1}), null));
    }

    @Test
    public void pinyinCandidatesComeFromTheDecoderService() {
        final List<String> choices = Arrays.asList("你", "尼", "泥");
        IPinyinDecoderService.Stub service = new IPinyinDecoderService.Stub() {
            public void imResetSearch() {
            }

            public int imSearch(byte[] pyBuf, int pyLen) {
                return new String(pyBuf, 0, pyLen).equals("ni") ? choices.size() : 0;
            }

            public List<String> imGetChoiceList(int start, int num, int fixed) {
                return new ArrayList<String>(choices.subList(start, start + num));
            }

            public int imGetPredictsNum(String history) {
                return 1;
            }

            public List<String> imGetPredictList(int start, int num) {
                return Arrays.asList("好");
            }
        };
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.elnovex.softkeyboard", "com.elnovex.softkeyboard.PinyinDecoderService"), service);
        PinyinComponent pinyin = PinyinComponent.getInstance();
        assertNull(pinyin.getCandidatesFromPinYin("ni"));
        pinyin.initializeContext(app);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(choices, pinyin.getCandidatesFromPinYin("ni"));
        assertEquals(Arrays.asList("好"), pinyin.getCandidatesFromPredict("你"));
        assertNull(pinyin.getCandidatesFromPinYin(""));
        pinyin.uninitializeContext();
        assertNull(pinyin.getCandidatesFromPinYin("ni"));
    }
}
