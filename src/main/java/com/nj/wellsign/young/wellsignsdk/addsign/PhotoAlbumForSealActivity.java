package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the device's albums for an image (addseal false) or a seal (addseal true)
 * to place on the page. The picture is copied into the app's cache folder and handed on to
 * EditImageActivity, whose answer (extra_uuid, extra_file_uri) goes back to the caller.
 */
public class PhotoAlbumForSealActivity extends AppCompatActivity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_EDIT = 2;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra("extra_uuid");
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            File copy = resultCode == RESULT_OK && data != null && data.getData() != null
                    ? copyPicture(data.getData()) : null;
            if (copy == null) {
                cancel();
                return;
            }
            Intent edit = new Intent(this, EditImageActivity.class);
            edit.putExtra("photopath", copy.getAbsolutePath());
            edit.putExtra("extra_uuid", uuid);
            edit.putExtra("addseal", getIntent().getBooleanExtra("addseal", false));
            startActivityForResult(edit, REQUEST_EDIT);
        } else if (requestCode == REQUEST_EDIT) {
            setResult(resultCode, data);
            finish();
        }
    }

    /** The picked picture as a file of this app, or null when it can't be read. */
    private File copyPicture(Uri uri) {
        File dir = new File(SignState.signatureName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File copy = new File(dir, "album_" + System.currentTimeMillis() + ".png");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void cancel() {
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", uuid);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
