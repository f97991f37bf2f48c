package com.elnovex.enote.draft.function.search;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.input.WriterTest;
import com.elnovex.enote.draft.widget.OptionPopup;
import com.elnovex.widget.HandwritingTextEditor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The option menu's search bar, in a note opened from a file manager, finds the keyword forward and back, moving the cursor to each match. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nextAndPreviousMoveTheCursorToTheMatches() throws Exception {
        ENoteWriterActivity writer = WriterTest.open(new File(tmp.getRoot(), "s.drft")).get();
        final EnoteEditor editor = writer.getEditor();
        WriterTest.type(writer, "xabyab");
        // the cursor put back at the start of the note
        editor.getEditorCursor().updateCursorPosition(0, 0);

        // the option menu's search shows the search bar
        writer.getActionBar().getCustomView().findViewById(R.id.actionbar_option).performClick();
        OptionPopup popup = ReflectionHelpers.getField(writer, "mOptionPopup");
        popup.getContentView().findViewById(R.id.actionbar_search).performClick();
        EnoteSearchView search = writer.getSearchView();
        assertEquals(View.VISIBLE, search.getVisibility());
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
