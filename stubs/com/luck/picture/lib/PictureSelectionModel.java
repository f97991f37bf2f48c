// Stand-in for PictureSelector's (com.luck.picture, the app's fork) PictureSelectionModel: the
// settings of one choice, then forResult / forCropResult start it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private final boolean cropOnly;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean noScreen;
    private boolean camera = true;
    private boolean originalView;
    private boolean previewImage;
    private boolean previewEditDisabled;
    private boolean crop;
    private boolean freeStyleCrop;
    private int statusBarColor;
    private int titleTextColor;
    private int fontSizeStyle = 1;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean cropOnly) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.cropOnly = cropOnly;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    /** Whether the picker's windows are kept out of screenshots and recordings. */
    public PictureSelectionModel setNoScreen(boolean noScreen) {
        this.noScreen = noScreen;
        return this;
    }

    public PictureSelectionModel setStatusBarColorPrimaryDark(int color) {
        statusBarColor = color;
        return this;
    }

    public PictureSelectionModel setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public PictureSelectionModel setFontSizeStyle(int style) {
        fontSizeStyle = style;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelectionModel enableOriginalView(boolean enable) {
        originalView = enable;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        previewImage = enable;
        return this;
    }

    public PictureSelectionModel unablePreviewEditMode(boolean unable) {
        previewEditDisabled = unable;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        crop = enable;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        freeStyleCrop = enable;
        return this;
    }

    /** Starts the system picker for the chosen kind of media; the result comes with requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(PictureMimeType.mimeOf(mimeType));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE);
        start(intent, requestCode);
    }

    /** Starts the system's crop of one image; the result comes with PictureConfig.REQUEST_CROP. */
    public void forCropResult(Activity activity, String path) {
        if (!cropOnly && !crop) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = path != null && path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(PictureConfig.EXTRA_CROP_IMAGE, path);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, PictureConfig.REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        Fragment fragment = selector.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
            return;
        }
        Activity activity = selector.getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
