package com.zalmevel.platform;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.talrilia.imkit.RongContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.SaveCloudActivity;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A file shared to "cloud disk" from another app while this one is not running starts the app; after the login it is saved to the cloud disk, whose page opens. */
@RunWith(RobolectricTestRunner.class)
public class SaveCloudTest {

    @Test
    public void aSharedFileIsSavedToTheCloudDiskAfterTheLogin() throws Exception {
        AppTestSupport.startServer();
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "contract.docx");
        shared.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write(new byte[]{1, 2, 3});
        }
        // what the system hands the share target chosen in the other app's share sheet
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                .setClass(RuntimeEnvironment.getApplication(), SaveCloudActivity.class).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        SaveCloudActivity share = Robolectric.buildActivity(SaveCloudActivity.class, send).create().get();
        assertEquals(shared.getAbsolutePath(), RongContext.getInstance().getResend_file_path());
        assertTrue(share.isFinishing());

        // the app starts: the splash, the login screen typed and clicked
        Robolectric.buildActivity(WelcomeActivity.class, AppTestSupport.nextStartedOf(WelcomeActivity.class, 5)).setup();
        LoginActivity login = AppTestSupport.openStarted(LoginActivity.class, 10).get();
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_userpassword)).setText("Zs123456");
        if (login.findViewById(R.id.agress_tip_layout).isShown()) {
            login.findViewById(R.id.agress_tip_image).performClick();
        }
        login.findViewById(R.id.btn_login).performClick();
        // the main screen the login opens goes back to the cloud disk's share
        AppTestSupport.openStarted(MainActivity.class, 10);
        AppTestSupport.openStarted(SaveCloudActivity.class, 10);
        Intent page = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
        assertNotNull("the cloud disk's page opens", page);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/cloud/index.html"));
        assertTrue(CompanyServer.shared().shares().stream().anyMatch(s -> s.has("content") && s.get("content").getAsString().endsWith("/contract.docx")));
    }
}
