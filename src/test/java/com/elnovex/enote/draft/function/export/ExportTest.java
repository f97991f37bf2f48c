package com.elnovex.enote.draft.function.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.input.WriterTest;
import com.elnovex.enote.draft.widget.OptionPopup;

import weaver.fw.com.AppTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The note is exported from the option menu into the folder the file manager gives. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportsTheNoteAsTextIntoTheChosenFolder() throws Exception {
        final ENoteWriterActivity writer = WriterTest.open(new File(tmp.getRoot(), "plan.drft")).get();
        WriterTest.type(writer, "\u8ba1\u5212");

        writer.getActionBar().getCustomView().findViewById(R.id.actionbar_option).performClick();
        OptionPopup popup = ReflectionHelpers.getField(writer, "mOptionPopup");
        popup.getContentView().findViewById(R.id.actionbar_export).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(writer).getNextStartedActivityForResult();
        assertEquals("com.elnovex.filemanager.action.NAV_FMC_SAVE_FILE_UDISK", asked.intent.getAction());

        File folder = tmp.newFolder("export");
        shadowOf(writer).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", folder.getPath()));
        ExportDialog dialog = (ExportDialog) ShadowDialog.getLatestDialog();
        AppTestSupport.findText(dialog.getWindow().getDecorView(), "TXT").performClick();
        AppTestSupport.findText(dialog.getWindow().getDecorView(), writer.getString(android.R.string.ok)).performClick();
        final ExportAction action = dialog.getExportAction();
        WriterTest.waitUntil(() -> action.getStatus() == AsyncTask.Status.FINISHED);

        File txt = new File(folder, "plan.txt");
        assertTrue(txt.exists());
        assertEquals("计划\r\n", new String(Files.readAllBytes(txt.toPath()), "GB2312"));
        // The progress dialog goes, and the finish dialog tells where the file was written.
        assertFalse(ReflectionHelpers.<ExportProgressDialog>getField(action, "mExportProgressDialog").isShowing());
        assertEquals(txt.getPath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
