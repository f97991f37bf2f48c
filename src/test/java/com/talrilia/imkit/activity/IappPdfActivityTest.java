package com.talrilia.imkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zalmevel.platform.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;

/**
 * Job 9.20: a PDF opened for editing with the iApp signing reader (and_pdf_sign_type "1"). The
 * file screen hands the PDF to IappPdfActivity for result 222 with the licence (demo_lic); the reader
 * refuses it, says so and answers RESULT_CANCELED, so the file screen closes without handing a signed file back.
 */
@RunWith(RobolectricTestRunner.class)
public class IappPdfActivityTest {

    @Test
    public void editedPdfGoesToTheUnlicensedIappReaderAndNothingComesBack() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "contract.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        Config saved = WeaverApplication.config;
        String savedType = Constants.and_pdf_sign_type;
        WeaverApplication.config = new Config();
        WeaverApplication.config.contacts = new Contacts();
        WeaverApplication.config.contacts.userName = "张三";
        Constants.and_pdf_sign_type = "1";
        try {
            openAndCheck(pdf);
        } finally {
            WeaverApplication.config = saved;
            Constants.and_pdf_sign_type = savedType;
        }
    }

    private void openAndCheck(File pdf) {

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FileDownLoadActivity.class)
                .putExtra("isEdit", true)
                .putExtra("filename", "contract.pdf")
                .putExtra("localFilePahtExist", pdf.getPath());
        ActivityController<FileDownLoadActivity> files = Robolectric.buildActivity(FileDownLoadActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(files.get()).getNextStartedActivityForResult();
        assertEquals(IappPdfActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(222, started.requestCode);
        assertEquals(pdf.getPath(), started.intent.getStringExtra("pdfPath"));
        assertTrue(started.intent.getBooleanExtra("isEditPDF", false));

        ActivityController<IappPdfActivity> reader = Robolectric.buildActivity(IappPdfActivity.class, started.intent).setup();
        assertEquals("PDF 签批组件授权校验未通过，无法打开 contract.pdf", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.get().isFinishing());
        ShadowActivity readerShadow = shadowOf(reader.get());
        assertEquals(Activity.RESULT_CANCELED, readerShadow.getResultCode());

        shadowOf(files.get()).receiveResult(started.intent, readerShadow.getResultCode(), readerShadow.getResultIntent());
        assertTrue(files.get().isFinishing());
        assertFalse(shadowOf(files.get()).getResultCode() == 5566);
    }
}
