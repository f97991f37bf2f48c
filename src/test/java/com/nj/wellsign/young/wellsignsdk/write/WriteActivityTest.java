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
 * The annotate screen opens the PDF it is given through PdfManager; the PDF library
 * holds no licence, so the screen reports -1 to the host's result handler and its sign callback,
 * and closes (and is taken down), as the code does. Nothing in the app starts this screen: it is
 * opened as a host of the signing library would, with the file it reads (filepath).
 */
@RunWith(RobolectricTestRunner.class)
public class WriteActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void annotateScreenReportsTheRefusedLicenceAndCloses() throws Exception {
        final List<ReturnResult> results = new ArrayList<>();
        final List<Integer> signOuts = new ArrayList<>();
        WellSign wellSign = WellSign.getInstance(RuntimeEnvironment.getApplication());
        wellSign.setResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((ReturnResult) msg.obj);
            }
        });
        wellSign.callback = new WellSign.SignCallback() {
            @Override
            public void signOut(int code, String message) {
                signOuts.add(code);
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteActivity.class)
                .putExtra("filepath", folder.newFile("contract.pdf").getPath());
        ActivityController<WriteActivity> screen;
        try {
            screen = Robolectric.buildActivity(WriteActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            wellSign.callback = null;
        }
        WriteActivity activity = screen.get();

        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getReturnCode());
        assertEquals(1, signOuts.size());
        assertEquals(-1, (int) signOuts.get(0));
        screen.pause().stop().destroy();
    }
}
