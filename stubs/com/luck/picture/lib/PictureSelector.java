// Stand-in for PictureSelector (com.luck.picture, the app's customised fork): starts a choice of
// media or a crop, and reads the chosen files back from the result. The choosing is done by the
// system's picker (ACTION_GET_CONTENT); its answer (a file or content uri, or this library's own
// list extra) becomes LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCrop() {
        return new PictureSelectionModel(this, com.luck.picture.lib.config.PictureMimeType.ofImage(), true);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }

    /** The chosen media of a result intent: this library's list extra, else the picker's uris. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ArrayList<LocalMedia> list = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (list != null) {
            return list;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        String cut = PictureConfig.getCropImage(data);
        for (Uri uri : uris) {
            LocalMedia media = new LocalMedia(toPath(uri), com.luck.picture.lib.config.PictureMimeType.ofImage());
            if (cut != null) {
                media.setCut(true);
                media.setCutPath(cut);
            }
            result.add(media);
        }
        return result;
    }

    /** A file uri's path; a content uri's file column when the provider has one, else the uri. */
    static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Context app = appContext();
            if (app != null) {
                try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (c != null && c.moveToFirst() && c.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
                        String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                        if (path != null) {
                            return path;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return uri.toString();
    }

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
