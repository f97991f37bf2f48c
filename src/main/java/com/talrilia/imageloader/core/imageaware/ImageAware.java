package com.talrilia.imageloader.core.imageaware;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 显示加载结果的目标（通常包装一个 ImageView）。
 */
public interface ImageAware {
    View getWrappedView();

    boolean setImageBitmap(Bitmap bitmap);
}
