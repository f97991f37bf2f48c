package com.talrilia.imageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * 单次显示的选项：是否先清空目标、是否缓存到内存/磁盘、解码格式、回调所在的 Handler。
 */
public class DisplayImageOptions {
    final boolean resetViewBeforeLoading;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Bitmap.Config bitmapConfig;
    final Handler handler;

    private DisplayImageOptions(Builder b) {
        resetViewBeforeLoading = b.resetViewBeforeLoading;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        bitmapConfig = b.bitmapConfig;
        handler = b.handler;
    }

    public static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {
        private boolean resetViewBeforeLoading;
        private boolean cacheInMemory = true;
        private boolean cacheOnDisk = true;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private Handler handler;

        public Builder resetViewBeforeLoading(boolean reset) {
            resetViewBeforeLoading = reset;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
