package com.elnovex.freeinputeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.freeinputeditor.view.EditableText;
import com.elnovex.freeinputeditor.view.KeyTable;
import com.elnovex.freeinputeditor.view.SymbolInputView;
import com.elnovex.widget.InkBrowser;
import com.elnovex.widget.ui.TextBlockInputUI;
import com.lornevan.enote.notepad.widget.NoteFreeInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The free input editor's text: selecting with a long press or the side key, copy and paste, candidates, the symbol keys. */
@RunWith(RobolectricTestRunner.class)
public class FreeInputTextTest {

    private static void touch(View v, int action, float x, float y, int buttons) {
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.toolType = buttons != 0 ? MotionEvent.TOOL_TYPE_STYLUS : MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = x;
        pc.y = y;
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, new MotionEvent.PointerProperties[] {pp},
                new MotionEvent.PointerCoords[] {pc}, 0, buttons, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static <T extends TextView> T shown(Activity activity, T text, String content) {
        activity.setContentView(text, new ViewGroup.LayoutParams(600, 400));
        text.setText(content);
        text.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 600, 400);
        return text;
    }

    private static float lineY(EditableTextView text, int line) {
        return text.getTotalPaddingTop() + (text.getLayout().getLineTop(line) + text.getLayout().getLineBottom(line)) / 2f;
    }

    private static PopupWindow latestPopup(Activity activity) {
        return Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aLongPressedLineIsCopiedAndPastedOnAnEmptyLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditableTextView text = shown(activity, new EditableTextView(activity), "first line\nsecond line\n");
        final List<String> modes = new ArrayList<String>();
        text.setEditableTextListener(new EditableText.EditableTextListener() {
            public void onTextChanged(CharSequence s, int start, int before, int after) {
            }

            public void onSelectionChanged(int selStart, int selEnd) {
            }

            public void onToSelectionMode() {
                modes.add("selection");
            }

            public void onToNormalMode() {
                modes.add("normal");
            }

            public void onScrollChanged(int newT, int oldT) {
            }
        });

        // A finger held on the second line selects that line, without its line break.
        touch(text, MotionEvent.ACTION_DOWN, 20, lineY(text, 1), 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(text, MotionEvent.ACTION_UP, 20, lineY(text, 1), 0);
        assertEquals("second line", text.getText().subSequence(text.getSelectionStart(), text.getSelectionEnd()).toString());
        assertEquals("[selection]", modes.toString());

        // The selection bar copies it; the selection ends.
        PopupWindow bar = latestPopup(activity);
        assertTrue(bar.isShowing());
        bar.getContentView().findViewById(R.id.free_input_copy).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("second line", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[selection, normal]", modes.toString());
        assertFalse(bar.isShowing());

        // A long press on the empty last line offers the paste button at the cursor.
        touch(text, MotionEvent.ACTION_DOWN, 20, lineY(text, 2), 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(text, MotionEvent.ACTION_UP, 20, lineY(text, 2), 0);
        PopupWindow paste = latestPopup(activity);
        assertTrue(paste.isShowing());
        paste.getContentView().performClick();
        assertEquals("first line\nsecond line\nsecond line", text.getText().toString());
        assertFalse(paste.isShowing());
    }

    @Test
    public void theSideKeySelectsBackwardsAndTheSelectionBarCutsAndPastes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreeEditTextView text = shown(activity, new FreeEditTextView(activity), "abcdef");
        float y = text.getTotalPaddingTop() + text.getLayout().getLineBottom(0) / 2f;
        float x5 = text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(5);
        float x1 = text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(1);

        // Held side key: from offset 5 back to offset 1.
        int key = MotionEvent.BUTTON_STYLUS_PRIMARY;
        touch(text, MotionEvent.ACTION_DOWN, x5, y, key);
        touch(text, MotionEvent.ACTION_MOVE, x1, y, key);
        touch(text, MotionEvent.ACTION_UP, x1, y, key);
        assertEquals(5, text.getSelectionStart());
        assertEquals(1, text.getSelectionEnd());

        PopupWindow bar = latestPopup(activity);
        bar.getContentView().findViewById(R.id.free_input_cut).performClick();
        assertEquals("af", text.getText().toString());
        assertFalse(bar.isShowing());

        text.onLongClick(0, y);  // selects the line "af" again: the bar now offers paste
        bar = latestPopup(activity);
        bar.getContentView().findViewById(R.id.free_input_paste).performClick();
        assertEquals("bcde", text.getText().toString());

        // delete() stops at the text's start.
        text.setSelection(2);
        text.delete(5);
        assertEquals("de", text.getText().toString());
    }

    @Test
    public void aCandidateIsReplacedWhileWrittenAndEndsWhenChosenOrLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreeInputEditText text = shown(activity, new FreeInputEditText(activity), "ab");
        text.setSelection(2);

        text.updateCandidate(2, "x");
        text.updateCandidate(2, "xy");
        assertEquals("abxy", text.getText().toString());
        text.selectCandidate("天", false);
        assertEquals("ab天", text.getText().toString());
        assertEquals(3, text.getCursorPositon());

        // Voice text goes in at the cursor and leaves the written candidate.
        text.updateCandidate(3, "q");
        text.selectCandidate("!", true);
        assertEquals("ab天q!", text.getText().toString());

        // Once the cursor leaves a candidate, a chosen one is inserted at the cursor.
        text.updateCandidate(5, "z");
        text.setSelection(0);
        text.selectCandidate("Z", false);
        assertEquals("Zab天q!z", text.getText().toString());

        text.deleteCandidate(1);
        assertEquals("ab天q!z", text.getText().toString());

        // The notepad's text hands the candidate's range to its listener and leaves the text.
        NoteFreeInputEditText note = shown(activity, new NoteFreeInputEditText(activity), "hello");
        note.setSelection(5);
        final List<String> got = new ArrayList<String>();
        note.setOnSelectAnalyzerTextCandidateListener(new NoteFreeInputEditText.OnSelectAnalyzerTextCandidateListener() {
            public void selectAnalyzerText(int selStart, int selEnd, String predictStr) {
                got.add(selStart + "-" + selEnd + " " + predictStr);
            }
        });
        note.updateCandidate(2, "LLO");
        assertEquals("[2-5 LLO]", got.toString());
        assertEquals("hello", note.getText().toString());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String clip(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** An ink page in the text block pattern, editing node through the free edit text block view. */
    private static FreeEditTextBlockView textBlockPage(Activity activity, TextBlockNode node) {
        InkBrowser browser = new InkBrowser(activity);
        activity.setContentView(browser, new ViewGroup.LayoutParams(600, 400));
        browser.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        browser.layout(0, 0, 600, 400);
        browser.setCurrentPattern(InkBrowser.PATTERN_TEXT_BLOCK);
        browser.setTextPatternNode(node);
        TextBlockInputUI ui = new TextBlockInputUI(browser);
        ui.setTextBlockNode(node);
        browser.getUI().add(ui);
        FreeEditTextBlockView blockView = new FreeEditTextBlockView(activity);
        blockView.setFreeEditView(browser);
        return blockView;
    }

    @Test
    public void aLongPressedWordOfATextBlockIsCopiedAndPastedByAPenTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextBlockNode node = new TextBlockNode(new RectF(10, 10, 410, 300), 20f);
        FreeEditTextBlockView blockView = textBlockPage(activity, node);
        final List<Boolean> modes = new ArrayList<Boolean>();
        blockView.setTextOnFocusChangeListener(new FreeEditTextBlockView.OnTextSelectModeListener() {
            public void onSelectMode(boolean selectionMode) {
                modes.add(selectionMode);
            }
        });
        blockView.setTextBlockText("hello world");
        PointF end = blockView.getCursorTop();

        // A finger held still on the last word selects it.
        View page = blockView.getShowView();
        touch(page, MotionEvent.ACTION_DOWN, end.x - 3, end.y + 5, 0);
        sleep(700);  // the view times the press by the wall clock
        touch(page, MotionEvent.ACTION_MOVE, end.x - 3, end.y + 5, 0);
        touch(page, MotionEvent.ACTION_UP, end.x - 3, end.y + 5, 0);
        assertTrue(blockView.isSelectWord());
        assertEquals("[true]", modes.toString());

        PopupWindow bar = latestPopup(activity);
        assertTrue(bar.isShowing());
        bar.getContentView().findViewById(R.id.free_input_copy).performClick();
        assertEquals("world", clip(activity));
        assertFalse(bar.isShowing());

        // A short tap at the block's start offers the paste button there.
        touch(page, MotionEvent.ACTION_DOWN, 11, 15, 0);
        touch(page, MotionEvent.ACTION_UP, 11, 15, 0);
        PopupWindow paste = latestPopup(activity);
        assertTrue(paste.isShowing());
        paste.getContentView().performClick();
        assertEquals("worldhello world", node.getText());
    }

    @Test
    public void aWrappedTextBlockIsCutWithItsLineBreaksAndDeletedByCharacters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Paint paint = new Paint();
        paint.setTextSize(20f);
        float a = paint.measureText("a");
        // "aaaa " fits on a line, the next "a" does not.
        float width = 4 * a + paint.measureText(" ") + a / 2;
        TextBlockNode node = new TextBlockNode(new RectF(10, 10, 10 + width, 300), 20f);
        FreeEditTextBlockView blockView = textBlockPage(activity, node);

        blockView.setTextBlockText("aaaa aaaa aaaa");
        blockView.setSelection(true);
        blockView.cut();
        assertEquals("aaaa \naaaa \naaaa", clip(activity));
        assertEquals("", node.getText());

        blockView.setTextBlockText("abc");
        blockView.delete(2);
        assertEquals("a", node.getText());
        blockView.delete(5);
        assertEquals("", node.getText());
    }

    @Test
    public void theSymbolViewOffersTheSymbolTableAndCommitsTheTappedKey() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        KeyTable table = new KeyTable(KeyTable.KEYTABLE_SYMBOLS);
        assertTrue(table.inflateFromXML(activity.getResources()));
        SymbolInputView view = new SymbolInputView(activity);
        final List<String> typed = new ArrayList<String>();
        view.setSymbolKeyClickListener(new SymbolInputView.SymbolKeyClickListener() {
            public void commitText(String text) {
                typed.add(text);
            }

            public void functionKeyClicked(int functionCode) {
                typed.add("#" + functionCode);
            }
        });
        view.inflateInputView(true, table);
        ViewGroup rows = (ViewGroup) view.getChildAt(0);
        ViewGroup first = (ViewGroup) rows.getChildAt(0);
        assertEquals(8, first.getChildCount());
        first.getChildAt(1).performClick();
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        last.getChildAt(0).performClick();
        last.getChildAt(1).performClick();
        assertEquals("[\u3002, #4,  ]", typed.toString());
    }
}
