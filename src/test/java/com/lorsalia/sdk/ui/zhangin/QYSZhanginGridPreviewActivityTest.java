package com.lorsalia.sdk.ui.zhangin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.ui.QYSPhotoPreviewActivity;
import com.lorsalia.sdk.ui.QYSPhotoUploadBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The grid of captured seal evidence, and its full preview. Nothing in the app starts the grid: it is opened with the evidence it reads. */
@RunWith(RobolectricTestRunner.class)
public class QYSZhanginGridPreviewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private QYSPhotoUploadBean photo(String name, int color) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        QYSPhotoUploadBean bean = new QYSPhotoUploadBean();
        bean.setFilePath(file.getAbsolutePath());
        return bean;
    }

    @Test
    public void gridNumbersEachPhotoAndATapOpensThePreviewAtThatPhoto() throws Exception {
        ArrayList<QYSPhotoUploadBean> photos = new ArrayList<>();
        photos.add(photo("a.jpg", 0xffff0000));
        photos.add(photo("b.jpg", 0xff00ff00));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYSZhanginGridPreviewActivity.class)
                .putExtra("EXTRAS_ORIGIN_DATA", photos);
        QYSZhanginGridPreviewActivity activity =
                Robolectric.buildActivity(QYSZhanginGridPreviewActivity.class, intent).setup().get();

        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("2", ((TextView) second.findViewById(R.id.item_tv_count)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.item_iv_video_flag).getVisibility());
        ImageView thumb = second.findViewById(R.id.item_iv_photo);
        assertNotNull(thumb.getDrawable());

        thumb.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(QYSPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));

        QYSPhotoPreviewActivity previewActivity =
                Robolectric.buildActivity(QYSPhotoPreviewActivity.class, preview).setup().get();
        assertEquals(1, previewActivity.getCurrentIndex());
        assertEquals("2/2", ((TextView) previewActivity.findViewById(R.id.qiyuesuo_default_action_title)).getText().toString());
    }

    @Test
    public void aVideoWhoseFirstFrameCannotBeDecodedShowsAsAVideoCell() throws Exception {
        QYSPhotoUploadBean video = new QYSPhotoUploadBean();
        video.setFilePath(folder.newFile("stamp.mp4").getAbsolutePath());
        ArrayList<QYSPhotoUploadBean> evidence = new ArrayList<>();
        evidence.add(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYSZhanginGridPreviewActivity.class)
                .putExtra("EXTRAS_ORIGIN_DATA", evidence);
        QYSZhanginGridPreviewActivity activity =
                Robolectric.buildActivity(QYSZhanginGridPreviewActivity.class, intent).setup().get();

        GridView grid = activity.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_iv_video_flag).getVisibility());
    }
}
