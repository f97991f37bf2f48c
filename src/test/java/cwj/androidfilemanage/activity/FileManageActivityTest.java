package cwj.androidfilemanage.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.util.LanguageUtil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In 李四's chat after the login, "+" → 文件 opens the picker on "this phone"; the file picked there is sent to 李四. */
@RunWith(RobolectricTestRunner.class)
public class FileManageActivityTest {

    @Test
    public void aPickedDownloadIsSentToThePeer() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File report = new File(downloads, "report.pdf");
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        List<Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ActivityUtil.openMessage(main, ImTestSupport.imUser("lisi", "Ls123456")[0].split("\\|")[0], "李四", "");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    AppTestSupport.nextStartedOf(ConversationActivity.class, 10)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextInputProvider.ViewHolder bar = (TextInputProvider.ViewHolder)
                    ((TextInputProvider) RongContext.getInstance().getPrimaryInputProvider()).mInputView.getTag();
            bar.mPlus.performClick();
            ((View) AppTestSupport.findText(bar.mExtendBoard, LanguageUtil.getText(chat, "file")).getParent()).performClick();
            ShadowActivity.IntentForResult picker;
            do {
                picker = shadowOf(chat).getNextStartedActivityForResult();
            } while (picker != null && picker.requestCode != FileInputProvider.FileInputProvider_Open_req);
            assertNotNull("文件 opens the picker", picker);

            AppTestSupport.pickFile(chat, picker.intent, report);

            assertTrue("李四's client gets the file", ImTestSupport.waitFor(() -> {
                for (Message m : inbox) {
                    if ("report.pdf".equals(new org.json.JSONObject(m.getBody()).optString("content"))) {
                        return true;
                    }
                }
                return false;
            }, 20));
        } finally {
            lisi.disconnect();
        }
    }
}
