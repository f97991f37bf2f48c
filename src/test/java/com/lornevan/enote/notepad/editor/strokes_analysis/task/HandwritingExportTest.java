package com.lornevan.enote.notepad.editor.strokes_analysis.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokeNode;
import com.elnovex.enote.draft.function.imports.ImportWord03Util;
import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;
import com.lornevan.enote.notepad.app.PathDef;
import com.lornevan.enote.notepad.editor.strokes_analysis.analyzer.AnalysisResult;
import com.lornevan.enote.notepad.editor.strokes_analysis.analyzer.NoteAnalyzer;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The page's strokes are analysed into lines, and text is exported as a docx for sharing. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingExportTest {

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void analysesThePageAndExportsTextAsADocx() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PageInfo page = new PageInfo();
        RootGraphicsNode root = new RootGraphicsNode();
        root.addChild(new StrokeNode(new float[] {10, 10, 50, 30}, Color.BLACK, 2f));
        root.addChild(new StrokeNode(new float[] {60, 12, 90, 28}, Color.BLACK, 2f));
        root.addChild(new StrokeNode(new float[] {10, 100, 80, 120}, Color.BLACK, 2f));
        page.setRootNode(root);
        PageModel.setCurrentPageInfo(page);

        final AtomicReference<Boolean> analysed = new AtomicReference<Boolean>();
        AnalysisTask analysis = new AnalysisTask(context);
        analysis.setCallBack(new AnalysisTask.CallBack() {
            public void completeAnalysis() {
                analysed.set(true);
            }
        });
        analysis.startAnalysis();
        waitFor(analysed);
        assertEquals(Boolean.TRUE, analysed.get());

        final AtomicReference<Boolean> exported = new AtomicReference<Boolean>();
        ExportTask export = new ExportTask(context);
        export.setCallBack(new ExportTask.ExportCallBack() {
            public void completeExport(boolean success) {
                exported.set(success);
            }
        });
        export.execute("First line\nSecond <line> & more");
        waitFor(exported);
        assertEquals(Boolean.TRUE, exported.get());

        ImportWord03Util reader = new ImportWord03Util(new File(PathDef.SHARE_PATH, ExportTask.FILE_NAME));
        assertTrue(reader.open());
        assertEquals("First line", reader.getNextText());
        assertEquals("Second <line> & more", reader.getNextText());
        assertNull(reader.getNextText());
        reader.close();
    }

    @Test
    public void strokesWhoseHeightsOverlapFormOneLine() {
        Strokes strokes = new Strokes();
        strokes.add(new Stroke(new float[] {10, 100, 80, 120}));
        strokes.add(new Stroke(new float[] {10, 10, 50, 30}));
        strokes.add(new Stroke(new float[] {60, 12, 90, 33}));
        NoteAnalyzer analyzer = NoteAnalyzer.getInstance();
        analyzer.build(160);
        List<AnalysisResult> lines = analyzer.analysis(strokes);
        assertEquals(2, lines.size());
        assertEquals(2, lines.get(0).getStrokes().size());
        assertEquals(10f, lines.get(0).getBounds().top, 0.01f);
        assertEquals(1, lines.get(1).getStrokes().size());

        analyzer.cancelAnalysis();
        assertNull(analyzer.analysis(strokes));
        analyzer.build(160);
    }
}
