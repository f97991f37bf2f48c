package com.elnovex.enote.draft.function.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.input.WriterTest;
import com.elnovex.enote.draft.widget.OptionPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A text or Word file is read paragraph by paragraph into the note. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** From the option menu's 导入 a text file is picked in the chooser (another app), and its lines come into the note. */
    @Test
    public void aPickedTextFileComesIntoTheNoteInItsDetectedCharsetLineByLine() throws Exception {
        File txt = tmp.newFile("note.txt");
        FileOutputStream out = new FileOutputStream(txt);
        out.write("第一行手写笔记的内容\n第二行\n".getBytes("GBK"));
        out.close();
        ENoteWriterActivity writer = WriterTest.open(new File(tmp.getRoot(), "i.drft")).get();
        writer.getActionBar().getCustomView().findViewById(R.id.actionbar_option).performClick();
        OptionPopup popup = ReflectionHelpers.getField(writer, "mOptionPopup");
        popup.getContentView().findViewById(R.id.actionbar_import).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(writer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(writer).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        EnoteEditor editor = writer.getEditor();
        WriterTest.waitUntil(() -> editor.getParagraphCount() >= 2 && "第二行".contentEquals(editor.getParagraph(1).getTextEditable()));
        assertEquals("第一行手写笔记的内容", editor.getParagraph(0).getTextEditable().toString());
        assertEquals("第二行", editor.getParagraph(1).getTextEditable().toString());
    }

    @Test
    public void importsTheParagraphsAndTablesOfADocx() throws Exception {
        File docx = tmp.newFile("report.docx");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(docx));
        zip.putNextEntry(new ZipEntry("word/document.xml"));
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                + "<w:p><w:r><w:t>Hello </w:t></w:r><w:r><w:t>world</w:t></w:r></w:p>"
                + "<w:p/>"
                + "<w:tbl><w:tr><w:tc><w:p><w:r><w:t>cell</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
                + "</w:body></w:document>").getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        IImportUtil util = new ImportWord03Util(docx);
        assertTrue(util.open());
        assertEquals("Hello world", util.getNextText());
        assertEquals("", util.getNextText());
        assertTrue(util.getNextText().contains("cell"));
        assertNull(util.getNextText());
        util.close();
    }

    @Test
    public void rejectsFilesThatAreNotWordDocuments() throws Exception {
        assertFalse(new ImportWord97Util(tmp.newFile("a.DOC")).open());
        File bad = tmp.newFile("b.doc");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("not a word file".getBytes());
        out.close();
        assertFalse(new ImportWord97Util(bad).open());
        assertFalse(new ImportWord03Util(tmp.newFile("c.docx")).open());
    }
}
