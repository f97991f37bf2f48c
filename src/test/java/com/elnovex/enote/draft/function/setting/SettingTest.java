package com.elnovex.enote.draft.function.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Switch;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.input.WriterTest;
import com.elnovex.enote.draft.util.ParagraphUtil;
import com.elnovex.enote.draft.widget.OptionPopup;
import com.elnovex.pennable.enote.content.Word;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 10.5: the settings dialog turns paragraph indent on for the whole note and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void paragraphIndentIsAppliedToEveryParagraphAndStored() throws Exception {
        ENoteWriterActivity writer = WriterTest.open(new File(tmp.getRoot(), "i.drft")).get();
        List<Word> words = new ArrayList<Word>();
        Word w = new Word();
        w.penText = "段";
        words.add(w);
        writer.getEditor().insertWords(words, true);
        writer.getEditor().doEnterKeyAction();
        assertFalse(ParagraphUtil.isIndent(writer.getEditor().getParagraph(0)));

        writer.getActionBar().getCustomView().findViewById(R.id.actionbar_option).performClick();
        OptionPopup popup = ReflectionHelpers.getField(writer, "mOptionPopup");
        popup.getContentView().findViewById(R.id.actionbar_setting).performClick();
        SettingDialog dialog = (SettingDialog) ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id_2.setting_paragraph_indent)).setChecked(true);
        dialog.findViewById(R.id_2.setting_dialog_confirm).performClick();

        assertTrue(ParagraphUtil.isIndent(writer.getEditor().getParagraph(0)));
        assertTrue(ParagraphUtil.isIndent(writer.getEditor().getParagraph(1)));
        assertTrue(writer.getSharedPreferences("enote_document_info", Context.MODE_PRIVATE)
                .getBoolean("paragraph_indent", false));
    }
}
