package com.zalmevel.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.talrilia.common.CameraTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12.5: a photo taken with the camera (a group avatar) comes back resized, as a file of the app's own. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCaptureTest {

    @Test
    public void aTakenPhotoIsKeptAtMost640Wide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraTool tool = CameraTool.getInstance(activity);
        tool.setCache(true);
        tool.takePicture();

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = output.getAuthority();
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tool.onActivityResult(CameraTool.REQUEST_CAMERA_IMAGE, Activity.RESULT_OK, null);
        String kept = tool.getCachePath();
        assertNotNull(kept);
        assertTrue(new File(kept).exists());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(kept, size);
        assertTrue(size.outWidth + "x" + size.outHeight, size.outWidth > 0 && size.outWidth <= 640);
    }
}
