package com.elnovex.enote.draft.enote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.text.Editable;

import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;
import com.elnovex.pennable.enote.content.Word;
import com.elnovex.widget.inkBrowser.gvt.enote.WordSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The note model the editor jobs rest on: edits with undo/redo, and lines (saving is WriterTest's, search SearchTest's). */
@RunWith(RobolectricTestRunner.class)
public class EnoteEditorTest {

    private EnoteEditor editor;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EnoteEditor(activity);
        editor.init();
    }

    private static List<Word> words(String text, boolean ink) {
        List<Word> list = new ArrayList<Word>();
        for (int i = 0; i < text.length(); i++) {
            Word w = new Word();
            w.penText = text.substring(i, i + 1);
            if (ink) {
                List<Stroke> strokes = new ArrayList<Stroke>();
                strokes.add(new Stroke(new float[] {0, 0, 10 + i, 20, 20, 5}));
                w.penContent = new Strokes(strokes);
            }
            list.add(w);
        }
        return list;
    }

    private String text() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < editor.getParagraphCount(); i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(editor.getParagraph(i).getTextEditable());
        }
        return sb.toString();
    }

    @Test
    public void enterSplitsAndBackspaceJoinsParagraphsEachUndoneAndRedone() {
        editor.insertWords(words("abcd", false), true);
        assertEquals("abcd", text());
        editor.getEditorCursor().updateCursorPosition(0, 2);
        editor.doEnterKeyAction();
        assertEquals("ab|cd", text());
        assertEquals(1, editor.getCursorFocusParagraphIndex());
        assertEquals(0, editor.getCursorFocusParagraphOffset());

        editor.undo();
        assertEquals("abcd", text());
        editor.redo();
        assertEquals("ab|cd", text());

        // Backspace at the start of the second paragraph joins it to the first.
        editor.getEditorCursor().updateCursorPosition(1, 0);
        editor.doBackKeyAction(1);
        assertEquals("abcd", text());
        assertEquals(2, editor.getCursorFocusParagraphOffset());
        editor.undo();
        assertEquals("ab|cd", text());

        // Undoing everything leaves the empty note; a new edit drops the redo steps.
        editor.undo();
        editor.undo();
        assertEquals("", text());
        editor.insertWords(words("x", false), true);
        editor.redo();
        assertEquals("x", text());
    }

    @Test
    public void deletingARangeAcrossParagraphsKeepsInkAndUndoPutsItBack() {
        editor.insertWords(words("hello", true), true);
        editor.getEditorCursor().updateCursorPosition(0, 2);
        editor.doEnterKeyAction();
        assertEquals("he|llo", text());

        EnotePosition start = new EnotePosition(0, 1);
        EnotePosition end = new EnotePosition(1, 2);
        editor.doDeleteContent(start, end);
        assertEquals("ho", text());
        Editable strokes = editor.getParagraph(0).getStrokeEditable();
        assertEquals(2, strokes.getSpans(0, strokes.length(), WordSpan.class).length);

        editor.undo();
        assertEquals("he|llo", text());
        Editable second = editor.getParagraph(1).getStrokeEditable();
        assertEquals(3, second.getSpans(0, second.length(), WordSpan.class).length);
        // Deleting back one character removes its ink with it.
        editor.getEditorCursor().updateCursorPosition(1, 3);
        editor.doBackKeyAction(1);
        assertEquals("he|ll", text());
        second = editor.getParagraph(1).getStrokeEditable();
        assertEquals(2, second.getSpans(0, second.length(), WordSpan.class).length);
    }

    @Test
    public void pastingTwoParagraphsSplitsTheTargetAndUndoJoinsItAgain() {
        editor.insertWords(words("ab", false), true);
        editor.doEnterKeyAction();
        editor.insertWords(words("cd", false), true);
        EnoteClipboard.setContent(editor.getContext(), com.elnovex.enote.draft.util.EnoteSelectionUtil
                .getEditableArr(editor, new EnotePosition(0, 1), new EnotePosition(1, 1)));

        editor.getEditorCursor().updateCursorPosition(1, 1);
        editor.doPasteAction();
        assertEquals("ab|cb|cd", text());
        assertEquals(2, editor.getCursorFocusParagraphIndex());
        assertEquals(1, editor.getCursorFocusParagraphOffset());
        editor.undo();
        assertEquals("ab|cd", text());
        editor.redo();
        assertEquals("ab|cb|cd", text());
    }

    @Test
    public void wordsAreLaidOutOnLinesAndTheInkIsDrawn() {
        editor.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 600, 800);
        editor.insertWords(words("一二三四五六七八九十一二三四五六七八九十", true), true);
        // Twenty handwritten words do not fit one 600 px line: they wrap, and the next paragraph
        // starts below the first.
        assertTrue(editor.getTotalLines() > 1);
        editor.doEnterKeyAction();
        assertEquals(editor.getParagraph(0).getHeight(), editor.getParagraph(1).getOffset(), 0.5f);

        Bitmap bmp = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        editor.draw(new Canvas(bmp));
        int inked = 0;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 600; x++) {
                if (bmp.getPixel(x, y) != Color.WHITE) {
                    inked++;
                }
            }
        }
        assertTrue(inked > 100);
    }
}
