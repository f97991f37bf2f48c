package com.elnovex.enote.draft.function.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.input.WriterTest;
import com.elnovex.enote.draft.util.ParagraphUtil;
import com.elnovex.enote.draft.widget.OptionPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The settings dialog turns paragraph indent on for the whole note and stores it with the chosen width and recogniser. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void paragraphIndentIsAppliedToEveryParagraphAndStoredWithTheChosenWidthAndRecogniser() throws Exception {
        ENoteWriterActivity writer = WriterTest.open(new File(tmp.getRoot(), "i.drft")).get();
        WriterTest.type(writer, "\u6bb5\n");
        assertFalse(ParagraphUtil.isIndent(writer.getEditor().getParagraph(0)));

        writer.getActionBar().getCustomView().findViewById(R.id.actionbar_option).performClick();
        OptionPopup popup = ReflectionHelpers.getField(writer, "mOptionPopup");
        popup.getContentView().findViewById(R.id.actionbar_setting).performClick();
        SettingDialog dialog = (SettingDialog) ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id.setting_paragraph_indent)).setChecked(true);
        dialog.findViewById(R.id.setting_writing_stroke_width_thin).performClick();
        dialog.findViewById(R.id.setting_recog_vo).performClick();
        dialog.findViewById(R.id.setting_dialog_confirm).performClick();

        assertTrue(ParagraphUtil.isIndent(writer.getEditor().getParagraph(0)));
        assertTrue(ParagraphUtil.isIndent(writer.getEditor().getParagraph(1)));
        SharedPreferences stored = writer.getSharedPreferences("enote_document_info", Context.MODE_PRIVATE);
        assertTrue(stored.getBoolean("paragraph_indent", false));
        assertEquals(2f, stored.getFloat("writing_storke_width", 0), 0);
        assertEquals(SettingDialog.RECOG_VO, stored.getInt("recognize_engine", 0));
    }
}
