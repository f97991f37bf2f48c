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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9.4: the note screen asks the PDF library for its renderer; the library holds no licence,
 * so the screen reports -1 to the host's result handler and closes, as the code does.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    @Test
    public void noteScreenReportsTheRefusedLicenceAndCloses() {
        final List<ReturnResult> results = new ArrayList<>();
        WellSign.getInstance(RuntimeEnvironment.getApplication()).setResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((ReturnResult) msg.obj);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("filepath", "/sdcard/wellsign/contract.pdf");
        ActivityController<NoteActivity> screen = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        NoteActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getReturnCode());
        screen.pause().stop().destroy();
    }
}
