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
 * The fixed-position signing screen opens the PDF (or a copy of the template) through
 * PdfManager; the PDF library holds no licence, so the screen reports -1 to the host's result
 * handler and closes, as the code does. Nothing in the app starts this screen: it is opened as a
 * host of the signing library would, with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class FixSignActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signingScreenReportsTheRefusedLicenceAndCloses() throws Exception {
        final List<ReturnResult> results = new ArrayList<>();
        WellSign.getInstance(RuntimeEnvironment.getApplication()).setResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((ReturnResult) msg.obj);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FixSignActivity.class)
                .putExtra("filepath", folder.newFile("contract.pdf").getPath())
                .putExtra("templateFilePath", folder.newFile("template.pdf").getPath())
                .putExtra("copyFlag", true);
        ActivityController<FixSignActivity> screen = Robolectric.buildActivity(FixSignActivity.class, intent).setup();
        FixSignActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getReturnCode());
        screen.pause().stop().destroy();
    }
}
