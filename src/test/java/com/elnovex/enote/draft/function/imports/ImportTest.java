package com.elnovex.enote.draft.function.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 10.2: a text or Word file is read paragraph by paragraph for the note. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void importsATextFileInItsDetectedCharsetLineByLine() throws Exception {
        File txt = tmp.newFile("note.txt");
        FileOutputStream out = new FileOutputStream(txt);
        out.write("第一行手写笔记的内容\n第二行\n".getBytes("GBK"));
        out.close();
        IImportUtil util = new ImportTxtUtil(txt);
        assertTrue(util.open());
        assertEquals("第一行手写笔记的内容", util.getNextText());
        assertEquals("第二行", util.getNextText());
        assertNull(util.getNextText());
        assertTrue(util.getProgress() > 0 && util.getProgress() <= util.getMaxProgress());
        util.close();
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
