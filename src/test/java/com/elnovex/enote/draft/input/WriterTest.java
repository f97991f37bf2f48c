package com.elnovex.enote.draft.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.content.EnoteFactory;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;
import com.elnovex.widget.inkBrowser.gvt.enote.WordSpan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 10.1: a note is opened for editing, written into by the input editor, and saved. */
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

    /** Opens the writer on the file, as the note list does (ACTION_EDIT), and waits for the load. */
    public static ActivityController<ENoteWriterActivity> open(final File file) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "MyDoc").mkdirs();
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(file));
        final ActivityController<ENoteWriterActivity> controller =
                Robolectric.buildActivity(ENoteWriterActivity.class, intent);
        controller.setup();
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(controller.get(), "mIsEditorLoaded"));
        return controller;
    }

    private static Strokes[] ink(int n) {
        Strokes[] strokes = new Strokes[n];
        for (int i = 0; i < n; i++) {
            List<Stroke> s = new ArrayList<Stroke>();
            s.add(new Stroke(new float[] {0, 0, 30, 40, 60, 10}));
            strokes[i] = new Strokes(s);
        }
        return strokes;
    }

    @Test
    public void handwritingIsWrittenUndoneAndSavedToTheDraft() throws Exception {
        File file = new File(tmp.getRoot(), "diary.drft");
        ActivityController<ENoteWriterActivity> controller = open(file);
        ENoteWriterActivity writer = controller.get();
        EnoteEditor editor = writer.getEditor();
        HandInputView.InputResultListener input = writer.getEnoteInputEditor().getFreeInputView().mInputResultListener;

        // Recognised handwriting and the enter key come in through the input editor's listener.
        input.inputTextResult("今天", ink(2));
        input.inputControlResult(0, 0);
        input.inputTextResult("晴", ink(1));
        assertEquals(2, editor.getParagraphCount());
        assertEquals("今天", editor.getParagraph(0).getTextEditable().toString());
        assertEquals("晴", editor.getParagraph(1).getTextEditable().toString());
        assertEquals(3, editor.getTotalWords());

        // Delete the last word and undo that.
        input.inputControlResult(1, 1);
        assertEquals("", editor.getParagraph(1).getTextEditable().toString());
        editor.undo();
        assertEquals("晴", editor.getParagraph(1).getTextEditable().toString());

        // Leaving the writer saves the draft.
        controller.pause();
        assertTrue(file.exists());
        EnoteLayout saved = EnoteFactory.createEnoteLayout(600, 800);
        saved.openFile(writer, file.getPath(), null);
        assertEquals(2, saved.getParagraphs().count());
        assertEquals("今天", saved.getParagraphs().getParagraph(0).getTextEditable().toString());
        android.text.Editable strokes = saved.getParagraphs().getParagraph(0).getStrokeEditable();
        assertEquals(2, strokes.getSpans(0, strokes.length(), WordSpan.class).length);
    }
}
