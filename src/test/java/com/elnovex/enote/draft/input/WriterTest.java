package com.elnovex.enote.draft.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.content.EnoteFactory;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

/** A note opened from a file manager is written into by the control bar, the keyboard and the symbol window, and saved. */
@Config(qualifiers = "w360dp-h640dp")
@RunWith(RobolectricTestRunner.class)
public class WriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the writer on the file, as a file manager does (ACTION_EDIT), and waits for the load. */
    public static ActivityController<ENoteWriterActivity> open(final File file) throws Exception {
        return open(file, Intent.ACTION_EDIT);
    }

    public static ActivityController<ENoteWriterActivity> open(final File file, String action) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(action, Uri.fromFile(file));
        final ActivityController<ENoteWriterActivity> controller =
                Robolectric.buildActivity(ENoteWriterActivity.class, intent);
        controller.setup();
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(controller.get(), "mIsEditorLoaded"));
        return controller;
    }

    /** Types the text on the soft keyboard, as its keyboard button opens it (a line break is the enter key). */
    public static void type(ENoteWriterActivity writer, String text) {
        writer.findViewById(R.id.keyboard_btn).performClick();
        writer.getEnoteInputEditor().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    /** Taps the save button and waits until the save and the export that it starts are done. */
    private static void save(ENoteWriterActivity writer) throws Exception {
        writer.getActionBar().getCustomView().findViewById(R.id.actionbar_save).performClick();
        waitUntil(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(writer, "mSaveTask").getStatus()
                == AsyncTask.Status.FINISHED && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("CreatePdfThread")));
        FutureTask<Void> exported = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(exported);
        waitUntil(exported::isDone);
    }

    private static String text(EnoteEditor editor, int paragraph) {
        return editor.getParagraph(paragraph).getTextEditable().toString();
    }

    @Test
    public void controlButtonsAndTheKeyboardWriteIntoTheDrawnNoteWhichIsSaved() throws Exception {
        File file = new File(tmp.getRoot(), "diary.drft");
        ActivityController<ENoteWriterActivity> controller = open(file, Intent.ACTION_VIEW);
        ENoteWriterActivity writer = controller.get();
        assertEquals("a new install opens with no storage warning", null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        EnoteEditor editor = writer.getEditor();
        EnoteInputEditor inputEditor = writer.getEnoteInputEditor();

        // On a phone screen the editor gets the room that the control bar below it leaves.
        View bar = writer.findViewById(R.id.free_control_win);
        assertTrue(editor.getWidth() > 0 && editor.getHeight() > 200);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue(at[1] + bar.getHeight() <= writer.getWindow().getDecorView().getHeight());

        // The control buttons: punctuation, space, enter and the held delete key.
        bar.findViewById(R.id.comma_btn).performClick();
        bar.findViewById(R.id.space_btn).performClick();
        bar.findViewById(R.id.enter_btn).performClick();
        bar.findViewById(R.id.period_btn).performClick();
        bar.findViewById(R.id.question_mark_btn).performClick();
        View back = bar.findViewById(R.id.back_btn);
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("\uff0c ", text(editor, 0));
        assertEquals("\u3002", text(editor, 1));

        // The keyboard: committed text, enter and delete reach the note.
        bar.findViewById(R.id.keyboard_btn).performClick();
        assertEquals(EnoteInputEditor.ENOTE_INPUT_METHOD_KEYBOARD_MODE, inputEditor.getInputMethod());
        InputConnection keyboard = inputEditor.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("\u4eca\u5929", 1);
        keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        keyboard.commitText("\u6674\u5929", 1);
        keyboard.deleteSurroundingText(1, 0);
        assertEquals(3, editor.getParagraphCount());
        assertEquals("\u3002\u4eca\u5929", text(editor, 1));
        assertEquals("\u6674", text(editor, 2));
        editor.undo();
        assertEquals("\u6674\u5929", text(editor, 2));

        // Leaving the writer saves the draft.
        controller.pause();
        assertTrue(file.exists());
        EnoteLayout saved = EnoteFactory.createEnoteLayout(600, 800);
        saved.openFile(writer, file.getPath(), null);
        assertEquals(3, saved.getParagraphs().count());
        assertEquals("\u6674\u5929", saved.getParagraphs().getParagraph(2).getTextEditable().toString());
    }

    @Test
    public void theSaveButtonSavesNotesOfTheDraftFolderAndWritesTheirPicturesInTheExportFolder() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            for (String folder : new String[] {"", "/\u65c5\u884c"}) {
                File file = new File(EncryptInfo.EDRFT_FILE_PATH + folder, "plan.drft");
                file.getParentFile().mkdirs();
                ENoteWriterActivity writer = open(file).get();
                type(writer, "\u8ba1\u5212");
                save(writer);
                assertTrue(file.length() > 0);
                File png = new File(ENoteWriterActivity.EXPORT_ROOT_FOLDER + folder, "plan0.png");
                assertTrue(png.length() > 0);
                // The picture of the typed note holds its text, not a 50 x 50 corner, and its
                // export, done, shows no dialog.
                Bitmap page = BitmapFactory.decodeFile(png.getPath());
                assertTrue(page.getWidth() > 50 && page.getHeight() > 50);
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
                // A later save exports the note once: the export thread logs once at its end.
                int exports = ShadowLog.getLogsForTag("EDraft.test").size();
                type(writer, "\u65e5\u7a0b");
                save(writer);
                assertEquals(exports + 1, ShadowLog.getLogsForTag("EDraft.test").size());
            }
            assertEquals(new ArrayList<Throwable>(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void holdingTheDeleteKeyOfTheInputWindowDeletesOnWhileHeld() throws Exception {
        ENoteWriterActivity writer = open(new File(tmp.getRoot(), "w.drft")).get();
        type(writer, "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d");
        writer.findViewById(R.id.switch_window_input_mode_btn).performClick();
        assertEquals(EnoteInputEditor.ENOTE_INPUT_METHOD_WINDOW_MODE, writer.getEnoteInputEditor().getInputMethod());
        View back = writer.getEnoteInputEditor().getEnoteInputWindow().getContentView().findViewById(R.id.backspace_btn);
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Held for a second: a delete every 300 ms, and one more on release.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u4e00\u4e8c", text(writer.getEditor(), 0));
    }

    @Test
    public void theDeleteKeyOfTheCandidateRowDeletesBeforeTheCaret() throws Exception {
        ENoteWriterActivity writer = open(new File(tmp.getRoot(), "w.drft")).get();
        type(writer, "\u4e00\u4e8c\u4e09");
        writer.findViewById(R.id.switch_window_input_mode_btn).performClick();
        com.elnovex.enote.draft.widget.EnoteInputWindow window = writer.getEnoteInputEditor().getEnoteInputWindow();
        // while writing in the window the recogniser offers its candidates in the row
        window.onTemporaryRecognize(java.util.Arrays.asList("\u56db", "\u897f"), null);
        ViewGroup row = window.getContentView().findViewById(R.id.candidate_container);
        String delete = writer.getString(R.string.enote_label_delete);
        View key = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (delete.equals(((android.widget.TextView) row.getChildAt(i)).getText().toString())) {
                key = row.getChildAt(i);
            }
        }
        assertTrue("the row has a delete key", key != null);
        key.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u4e00\u4e8c", text(writer.getEditor(), 0));
    }

    @Test
    public void aSavedPictureIsDecodedAgainAndPutBackInTheTextOnTheUiThread() throws Exception {
        File file = new File(tmp.getRoot(), "p.drft");
        ActivityController<ENoteWriterActivity> first = open(file);
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        first.get().getEditor().doInsertPicAction(picture);
        first.pause();

        ENoteWriterActivity writer = open(file).get();
        List<Thread> placed = new CopyOnWriteArrayList<Thread>();
        for (Editable layer : writer.getEditor().getParagraph(0).getEditable()) {
            layer.setSpan(new SpanWatcher() {
                @Override
                public void onSpanAdded(Spannable text, Object what, int start, int end) {
                    if (what instanceof SpanCollection.AbsImageSpan) {
                        placed.add(Thread.currentThread());
                    }
                }

                @Override
                public void onSpanRemoved(Spannable text, Object what, int start, int end) {
                }

                @Override
                public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
                }
            }, 0, layer.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Drawing shows a placeholder and decodes the picture from the file in the background.
        writer.getEditor().draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> !placed.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), placed.get(0));
    }

    @Test
    public void theSymbolWindowOffersTheSymbolsAndWritesTheTappedOne() throws Exception {
        ENoteWriterActivity writer = open(new File(tmp.getRoot(), "s.drft")).get();
        writer.findViewById(R.id.symbol_btn).performClick();
        SymbolWindow window = ReflectionHelpers.getField(writer.getEnoteInputEditor(), "mSymbolInputWindow");
        assertTrue(window.isShowing());
        ViewGroup keys = (ViewGroup) window.getContentView();
        assertTrue(keys.getChildCount() > 30);
        keys.getChildAt(2).performClick();
        assertEquals("\uff1f", text(writer.getEditor(), 0));
    }
}
