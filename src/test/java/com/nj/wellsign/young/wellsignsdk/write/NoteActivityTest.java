package com.nj.wellsign.young.wellsignsdk.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nj.wellsign.young.wellsignsdk.entrance.ReturnResult;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The note screen, opened as the template grid opens it (TemplateManageActivity's confirm:
 * the template, the note's file and copyFlag), asks the PDF library for its renderer; the library
 * holds no licence, so the screen reports -1 to the host's result handler and closes. The grid
 * itself closes at the same refusal before a template can be picked, so the screen is opened here
 * with the grid's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void noteScreenReportsTheRefusedLicenceAndCloses() throws Exception {
        final List<ReturnResult> results = new ArrayList<>();
        WellSign.getInstance(RuntimeEnvironment.getApplication()).setResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((ReturnResult) msg.obj);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("copyFlag", true)
                .putExtra("templateFilePath", folder.newFile("template.pdf").getPath())
                .putExtra("filepath", folder.newFile("note.pdf").getPath());
        ActivityController<NoteActivity> screen = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        NoteActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getReturnCode());
        screen.pause().stop().destroy();
    }
}
