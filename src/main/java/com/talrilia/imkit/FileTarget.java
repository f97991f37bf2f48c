package com.talrilia.imkit;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Glide 下载原图文件的目标：文件本身由请求的 RequestListener 处理，这里只接住结果并跟随
 * 加载的开始与清除（子类可改写 onLoadStarted 等）。
 */
public class FileTarget extends CustomTarget<File> {
    private File file;

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        file = null;
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        file = resource;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        file = null;
    }

    /** The downloaded file, once ready. */
    public File getFile() {
        return file;
    }
}
