package com.talrilia.imkit.widget;

/**
 * SimpleDialogFragment 对话框按钮的回调，由宿主 Activity（或目标 Fragment）实现；
 * 版本更新对话框另有下载、首次点击等回调。
 */
public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    /** Start downloading the new version. */
    void downLoadFun();

    /** The user has answered the update dialog once. */
    void firstClick();

    void autoDownloadAPKwhenWifi();

    void deleteDownloadedAPK();
}
