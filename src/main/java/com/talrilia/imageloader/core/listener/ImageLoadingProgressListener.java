package com.talrilia.imageloader.core.listener;

import android.view.View;

/**
 * 图片下载进度（已下载字节数 / 总字节数）。
 */
public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
