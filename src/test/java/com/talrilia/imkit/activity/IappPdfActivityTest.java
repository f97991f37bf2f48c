package com.talrilia.imkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;

/**
 * From the launcher and a workbench page: the page asks to edit a PDF (editFile); with the iApp signing
 * reader chosen for PDFs (and_pdf_sign_type "1", which nothing in the tree sets, Constants.java:53, so the test sets
 * the company's choice), the file screen downloads it and hands it to IappPdfActivity for result 222 with the licence
 * (demo_lic); the reader refuses it, says so and answers RESULT_CANCELED, so the file screen closes and the page hears a cancel.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class IappPdfActivityTest {

    @Test
    public void editedPdfGoesToTheUnlicensedIappReaderAndNothingComesBack() throws Exception {
        String savedType = Constants.and_pdf_sign_type;
        Constants.and_pdf_sign_type = "1";
        try {
            AppTestSupport.startServer();
            MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
            WebViewActivity page = AppTestSupport.openWorkbenchApp(main, "公告").get();
            String pdf = ImTestSupport.upload("zhangsan", "Zs123456", "contract.pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII), "file");
            BridgeWebView webView = page.getWebViewFragment().webView;
            webView.dispatch("editFile", "{\"url\":\"" + WeaverApplication.application.getServerAddress() + "/api/media/get?media_id=" + pdf
                    + "\",\"filename\":\"contract.pdf\"}", "cb1");
            ActivityController<FileDownLoadActivity> files = Robolectric.buildActivity(FileDownLoadActivity.class,
                    AppTestSupport.nextStartedOf(FileDownLoadActivity.class, 10)).setup();

            // the screens started earlier (this file screen among them) are passed over until the download is handed on
            ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
            assertTrue("the PDF goes to the iApp reader", AppTestSupport.waitFor(() -> {
                while ((started[0] = shadowOf(files.get()).getNextStartedActivityForResult()) != null) {
                    if (started[0].intent.getComponent() != null && IappPdfActivity.class.getName().equals(started[0].intent.getComponent().getClassName())) {
                        return true;
                    }
                }
                return false;
            }, 10));
            assertEquals(222, started[0].requestCode);
            assertTrue(started[0].intent.getStringExtra("pdfPath").endsWith("contract.pdf"));
            assertTrue(started[0].intent.getBooleanExtra("isEditPDF", false));

            ActivityController<IappPdfActivity> reader = Robolectric.buildActivity(IappPdfActivity.class, started[0].intent).setup();
            assertEquals("PDF 签批组件授权校验未通过，无法打开 contract.pdf", ShadowToast.getTextOfLatestToast());
            assertTrue(reader.get().isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(reader.get()).getResultCode());

            shadowOf(files.get()).receiveResult(started[0].intent, shadowOf(reader.get()).getResultCode(), shadowOf(reader.get()).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(files.get().isFinishing());
            assertTrue("no signed file for the page", shadowOf(files.get()).getResultCode() != 5566);
            shadowOf(page).receiveResult(files.get().getIntent(), shadowOf(files.get()).getResultCode(), shadowOf(files.get()).getResultIntent());
            String answer = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue("the page hears a cancel: " + answer, answer.contains("WeaverJSBridgeCallback(\"cb1\"") && answer.contains("-2"));
        } finally {
            Constants.and_pdf_sign_type = savedType;
        }
    }
}
