package com.zalmevel.platform;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.talrilia.imkit.RongContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.SaveCloudActivity;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12.4: a file shared to "cloud disk" while the app is not running starts the app and keeps the file for after sign-in; logged in, it is saved. */
@RunWith(RobolectricTestRunner.class)
public class SaveCloudTest {

    @Test
    public void aSharedFileWaitsForTheStartedApp() throws Exception {
        // the app is not running: screens that earlier tests left open in the same sandbox don't count
        AppClose.getInstance().getActivitys().clear();
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "contract.docx");
        shared.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setClass(RuntimeEnvironment.getApplication(), SaveCloudActivity.class);
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        SaveCloudActivity activity = Robolectric.buildActivity(SaveCloudActivity.class, send).create().get();

        assertEquals(shared.getAbsolutePath(), RongContext.getInstance().getResend_file_path());
        assertTrue(RongContext.getInstance().isCloudDisk());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Logged in: shared text goes to the cloud disk of the server's app_share_list, whose page opens. */
    @Test
    public void sharedTextIsSavedToTheCloudDisk() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "会议纪要").setType("text/plain");
        Robolectric.buildActivity(SaveCloudActivity.class, share).setup();

        Intent page = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
        assertNotNull("the cloud disk's page opens", page);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/cloud/index.html"));
        assertTrue(CompanyServer.shared().shares().stream().anyMatch(s -> s.has("content") && "会议纪要".equals(s.get("content").getAsString())));
    }
}
