package cwj.androidfilemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.talrilia.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12.2: the chat's file button opens the picker on "this phone"; the picked file goes back as file_paths. */
@RunWith(RobolectricTestRunner.class)
public class FileManageActivityTest {

    @Test
    public void aPickedDownloadIsHandedBack() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File report = new File(downloads, "report.pdf");
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }

        Intent intent = FileUtils.startFileManage(RuntimeEnvironment.getApplication(), false, null, true, null, 0);
        FileManageActivity activity = Robolectric.buildActivity(FileManageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = null;
        for (ListView candidate : listsIn(activity.getWindow().getDecorView())) {
            for (int i = 0; i < candidate.getCount(); i++) {
                if (report.equals(candidate.getItemAtPosition(i))) {
                    list = candidate;
                    list.performItemClick(null, i, i);
                }
            }
        }
        assertNotNull(list);
        ViewGroup page = (ViewGroup) list.getParent();
        Button send = (Button) page.getChildAt(1);
        send.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList(report.getAbsolutePath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("file_paths"));
    }

    private static List<ListView> listsIn(View root) {
        List<ListView> found = new ArrayList<>();
        if (root instanceof ListView) {
            found.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(listsIn(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
