package com.elnovex.enote.draft.function.search;

import static org.junit.Assert.assertEquals;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.input.WriterTest;
import com.elnovex.pennable.enote.content.Word;
import com.elnovex.widget.HandwritingTextEditor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 10.4: the search bar finds the keyword forward and back, moving the cursor to each match. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nextAndPreviousMoveTheCursorToTheMatches() throws Exception {
        ENoteWriterActivity writer = WriterTest.open(new File(tmp.getRoot(), "s.drft")).get();
        final EnoteEditor editor = writer.getEditor();
        List<Word> words = new ArrayList<Word>();
        for (char c : "xabyab".toCharArray()) {
            Word w = new Word();
            w.penText = String.valueOf(c);
            words.add(w);
        }
        editor.insertWords(words, true);
        editor.getEditorCursor().updateCursorPosition(0, 0);

        EnoteSearchView search = writer.getSearchView();
        ((HandwritingTextEditor) search.findViewById(R.id.enote_search_input_view)).getEditText().setText("ab");
        search.findViewById(R.id.search_next_btn).performClick();
        WriterTest.waitUntil(() -> editor.getCursorFocusParagraphOffset() == 3);
        assertEquals(3, editor.getCursorFocusParagraphOffset());

        search.findViewById(R.id.search_next_btn).performClick();
        WriterTest.waitUntil(() -> editor.getCursorFocusParagraphOffset() == 6);
        assertEquals(6, editor.getCursorFocusParagraphOffset());

        search.findViewById(R.id.search_prev_btn).performClick();
        WriterTest.waitUntil(() -> editor.getCursorFocusParagraphOffset() == 3);
        assertEquals(3, editor.getCursorFocusParagraphOffset());
    }
}
