package com.talrilia.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.talrilia.imageloader.core.assist.FailReason;

/**
 * 图片加载过程的回调（在主线程）。
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
